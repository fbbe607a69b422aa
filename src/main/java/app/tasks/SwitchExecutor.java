/*
 * Runs each runnable by mode: 0 starts a new thread, 1 uses Glide's main-thread executor, and any
 * other value runs it inline on the caller.
 */
package app.tasks;

import com.bumptech.glide.util.Executors;

import java.util.concurrent.Executor;

public final class SwitchExecutor implements Executor {
    public final int mode;

    public SwitchExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0 -> new Thread(runnable).start();
            case 1 -> Executors.mainThreadExecutor().execute(runnable);
            default -> runnable.run();
        }
    }
}
