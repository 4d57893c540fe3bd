/*
 * Stores a target object and an integer kind; run casts the target to the type that kind expects
 * and passes it to a static method on that type. Kinds 0 to 4 each go to one library class. Any
 * other value treats the target as a WorkerController and submits a new QueuedAction to its
 * executor. The target must match its kind or the cast throws ClassCastException.
 */
package app.common;

import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.firestore.local.SQLiteOverlayMigrationManager;
import com.google.firebase.firestore.util.Util;

/**
 * Runnable shared by several call sites; {@code kind} selects which action runs.
 */
public final class DeferredAction2 implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The switch reads kind on every run, so one instance always performs the same action each
        // time it runs.
        switch (this.kind) {
            case 0:
                SQLiteOverlayMigrationManager.a((SQLiteOverlayMigrationManager) this.target);
                return;
            case 1:
                SearchBar.p((SearchBar) this.target);
                return;
            case 2:
                TextInputLayout.a((TextInputLayout) this.target);
                return;
            case 3:
                TransactionRunner.b((TransactionRunner) this.target);
                return;
            case 4:
                Util.d((RuntimeException) this.target);
                return;
            default:
                {
                    // This branch covers every kind outside 0 to 4 and does no work in place; it
                    // only hands a QueuedAction to the controller's executor, which decides when
                    // and on which thread it runs.
                    WorkerController controller = (WorkerController) this.target;
                    controller.executor.execute(new QueuedAction(controller, 7));
                    return;
                }
        }
    }
}
