/*
 * Bridges a Play services Task to a waiting continuation: on completion the task's outcome becomes
 * a resumed value, a failure, or a cancellation.
 */
package app.common;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * OnCompleteListener used to resume awaiting continuation
 */
@SynthesizedAnnotation
   final class TaskContinuation<TResult> implements OnCompleteListener {
    public final AwaitingContinuation continuation;

    public TaskContinuation(AwaitingContinuation<Object> continuation) {
        this.continuation = continuation;
    }

    @Override
    public final void onComplete(Task task) {
        Exception exception = task.getException();
        // The exception is checked first, so a failed task always resumes with a failure even if
        // it also reports cancellation.
        if (exception == null) {
            if (task.isCanceled()) {
                this.continuation.cancel(null);
                return;
            } else {
                this.continuation.resumeWith(task.getResult());
                return;
            }
        }
        this.continuation.resumeWith(ResultFailures.createFailure(exception));
    }
}
