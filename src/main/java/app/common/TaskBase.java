package app.common;

import io.grpc.Context;

/**
 * Runnable bound to a Context: run() attaches the context around runTask(). Subclasses override
 * runTask(), or run() itself when they handle the context on their own.
 */
abstract class TaskBase implements Runnable {
    public final Context context;

    public TaskBase(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // attach returns the context that was current before. detach needs it to restore that
        // context, even when runTask throws.
        Context previous = context.attach();
        try {
            runTask();
        } finally {
            context.detach(previous);
        }
    }

    public void runTask() {
    }
}
