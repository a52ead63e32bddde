// Stand-in of Forge 47 (not Forge): ParallelDispatchEvent, a lifecycle event whose enqueued work runs afterwards.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge dispatches these to the mods in parallel and runs what they enqueue afterwards, in order, on the main
 * thread. The stand-in dispatches on the main thread; the loader calls runEnqueuedWork() after every mod saw it.
 */
public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        work.add(() -> {
            try {
                task.run();
                future.complete(null);
            } catch (RuntimeException | Error e) {
                future.completeExceptionally(e);
                throw e;
            }
        });
        return future;
    }

    /** Runs the enqueued work in order and clears it; returns how many tasks ran. */
    public int runEnqueuedWork() {
        List<Runnable> tasks = new ArrayList<>(work);
        work.clear();
        for (Runnable task : tasks) task.run();
        return tasks.size();
    }
}
