// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit.scheduler;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on a real timer; a tick is 50 ms.
 */
public class BukkitScheduler {
    /**
     * The server's main thread: console lines and tasks take this lock in turn, never together.
     */
    public final Object mainThread = new Object();
    private final Timer timer = new Timer("Scheduler", true);

    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (mainThread) {
                    try {
                        task.run();
                    } catch (RuntimeException e) {
                        plugin.getLogger().log(Level.WARNING, "Task of " + plugin.getName() + " failed", e);
                    }
                }
            }
        }, delay * 50L, period * 50L);
    }

    /**
     * Unlike Bukkit's per-plug-in cancelTasks, this ends every task and the timer itself, so later
     * scheduling throws.
     */
    public void cancelTasks() {
        timer.cancel();
    }
}
