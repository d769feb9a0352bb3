/*
 * Watches the direct entries of one folder for creation, modification and deletion, and passes
 * each event, with the entry's full path, to every registered listener. Watching runs on a daemon
 * thread. init starts it after a 3 s timer and registers a shutdown hook that calls stop. stop
 * ends the loop at once and closes the WatchService 2 s later. pause drops events immediately, and
 * resume clears the pause only after a 3 s delay.
 */
package dressing.config.persistence;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FolderWatchService {

    private final Path folderPath;
    private WatchService watchService;
    private Thread watchThread;
    /**
     * Volatile because timer threads and the shutdown hook write it, and the watch thread reads
     * it.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;

    /**
     * Copy-on-write, so notifyListeners iterates a snapshot, and listeners added or removed during
     * dispatch do not disturb the current pass.
     */
    private final List<FolderChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Timer startTimer;

    public FolderWatchService(String folderPath) {
        this.folderPath = Paths.get(folderPath);
    }

    public void addListener(FolderChangeListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FolderChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call adds another shutdown hook.
     */
    public void init() {
        scheduleStart();

        // Auto-clean on JVM shutdown
        Runtime.getRuntime().addShutdownHook(new Thread(this::stop));
    }

    public void stop() {
        // Cleared first so the watch loop ends at its next check.
        running = false;

        // A start still pending from init is cancelled too.
        if (startTimer != null) {
            startTimer.cancel();
        }
        if (watchThread != null) {
            // Interrupting the thread while it is blocked in take() makes take() throw
            // InterruptedException, which ends the loop.
            watchThread.interrupt();
        }

        // Closing after 2 s also ends a loop that is still blocked: take() then throws
        // ClosedWatchServiceException.
        Timer stopTimer = new Timer("Folder watcher stop timer");
        stopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    WatchService ws = watchService; // local copy
                    if (ws != null) {
                        ws.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The timer cancels itself after its single task so that its thread ends.
                    stopTimer.cancel();
                    stopTimer.purge();
                }
            }
        }, 2000L);
    }

    public void pause() {
        // Events that arrive while paused are thrown away, not queued.
        this.paused = true;
        System.out.println("⏸️ Folder watcher paused");
    }

    public void resume() {
        // Each call makes its own timer. A pause called within the 3 s is cleared when the timer
        // fires, so pause at t, resume at t, pause at t+1 leaves the watcher unpaused from t+3.
        Timer resumeTimer = new Timer("Folder watcher resume timer");
        resumeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                paused = false;
                System.out.println("▶️ Folder watcher resumed");
                resumeTimer.cancel();
                resumeTimer.purge();
            }
        }, 3000);
    }

    public boolean isPaused() {
        return paused;
    }

    private void scheduleStart() {
        // Scheduling again replaces any start that is still pending.
        if (startTimer != null) {
            startTimer.cancel();
            startTimer.purge();
        }

        startTimer = new Timer("Folder watcher start timer");
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startWatching();
                startTimer.cancel();
                startTimer.purge();
            }
        }, 3000);
    }

    private void startWatching() {
        // A start while already running does nothing.
        if (running)
            return;

        try {
            watchService = FileSystems.getDefault().newWatchService();

            // Register the folder for events
            folderPath.register(
                    watchService,
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY,
                    StandardWatchEventKinds.ENTRY_DELETE
            );

            // Set only after registration succeeds. On an IOException, running stays false and no
            // thread starts.
            running = true;

            // Background thread
            watchThread = new Thread(this::watchLoop, "FolderWatchService");
            // A daemon thread does not keep the JVM alive.
            watchThread.setDaemon(true);
            watchThread.start();

            System.out.println("👁️ Watching folder: " + folderPath);

        } catch (IOException e) {
            System.err.println("❌ Failed to start folder watcher: " + e.getMessage());
        }
    }

    private void watchLoop() {
        while (running) {
            try {
                WatchKey key = watchService.take();

                for (WatchEvent<?> event : key.pollEvents()) {
                    if (paused) { continue; } // skip all events while paused

                    WatchEvent.Kind<?> kind = event.kind();

                    if (kind == StandardWatchEventKinds.OVERFLOW) {
                        // OVERFLOW means events were lost; no listener is called for it.
                        continue;
                    }

                    Path relativePath = (Path) event.context();
                    // The context is the entry name relative to the folder: "config" with "a.json"
                    // gives "config/a.json".
                    Path fullPath = folderPath.resolve(relativePath);

                    // A listener's failure is printed; the key is still reset below.
                    try {
                        notifyListeners(kind, fullPath);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }

                // The key must be reset to be signalled again; it is reset even when every event
                // was skipped while paused.
                key.reset();

            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            } catch (ClosedWatchServiceException e) {
                break;
            } catch (Exception e) {
                // Other failures are printed and the loop keeps waiting.
                e.printStackTrace();
            }
        }

        System.out.println("👁️ Folder watching stopped: " + folderPath);
    }

    private void notifyListeners(WatchEvent.Kind<?> kind, Path file) {
        for (FolderChangeListener listener : listeners) {
            // Each listener gets one call per event, chosen by the event kind.
            if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
                listener.fileCreated(file);
            } else if (kind == StandardWatchEventKinds.ENTRY_MODIFY) {
                listener.fileModified(file);
            } else if (kind == StandardWatchEventKinds.ENTRY_DELETE) {
                listener.fileDeleted(file);
            }
        }
    }
}
