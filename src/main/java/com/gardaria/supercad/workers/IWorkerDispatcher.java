package com.gardaria.supercad.workers;

/**
 * Runs work off the calling thread.
 */
public interface IWorkerDispatcher {

	/** Runs the task once, as soon as a worker is free. */
	void postRunnable(Runnable task);

	/** Runs the task after delayMs, then every periodMs. */
	void scheduleTask(Runnable task, long delayMs, long periodMs);
}
