// Stands in for the Paper server/API: async tasks on other threads, main-thread tasks queued for the host.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final ExecutorService async = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    private final Queue<Future<?>> pending = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> mainThread = new ConcurrentLinkedQueue<>();

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) { pending.add(async.submit(task)); }
    public void runTask(JavaPlugin plugin, Runnable task) { mainThread.add(task); }

    // The host waits for the async work and runs the queued tasks on its own thread until none are left
    public void runPending() throws Exception {
        while (!pending.isEmpty() || !mainThread.isEmpty()) {
            Future<?> f; Runnable r;
            while ((f = pending.poll()) != null) f.get();
            while ((r = mainThread.poll()) != null) r.run();
        }
    }
}
