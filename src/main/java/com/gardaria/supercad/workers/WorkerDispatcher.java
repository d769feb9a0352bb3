/*
 * Runs tasks on a shared pool of two daemon threads, either once or repeatedly at a fixed rate, so
 * callers return at once and queued or repeating work never stops the JVM from exiting.
 */
package com.gardaria.supercad.workers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.osgi.service.component.annotations.Component;

/**
 * Dispatcher over a pool of daemon threads, so pending work never keeps the program alive.
 */
@Component(service = IWorkerDispatcher.class)
public class WorkerDispatcher implements IWorkerDispatcher {

	/**
	 * Two threads let one long task and one periodic task run side by side, but a third must wait;
	 * every thread gets the same name.
	 */
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, task -> {
		Thread thread = new Thread(task, "Worker dispatcher");
		thread.setDaemon(true);
		return thread;
	});

	@Override
	public void postRunnable(Runnable task) {
		executor.execute(task);
	}

	@Override
	public void scheduleTask(Runnable task, long delayMs, long periodMs) {
		// If a run takes longer than periodMs, the next run starts late rather than overlapping
		// it; an exception thrown by the task silently cancels all later runs.
		executor.scheduleAtFixedRate(task, delayMs, periodMs, TimeUnit.MILLISECONDS);
	}
}
