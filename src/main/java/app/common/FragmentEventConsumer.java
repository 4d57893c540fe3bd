/*
 * Routes one kind of host event to a FragmentManager, chosen by the kind fixed at construction.
 * Kind 0 takes a Configuration, 1 an Integer level and 2 multi-window info; any other value takes
 * picture-in-picture info. Each case casts the argument to its expected type and forwards it only
 * while the manager's parent is added.
 */
package app.common;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentManager;

public final class FragmentEventConsumer implements ValueConsumer {
    public final int kind;
    public final FragmentManager fragment;

    public FragmentEventConsumer(FragmentManager manager, int i) {
        this.kind = i;
        this.fragment = manager;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0: {
                // The argument must match the kind; a wrong type throws ClassCastException before
                // the parent check runs.
                Configuration configuration = (Configuration) obj;
                FragmentManager manager = this.fragment;
                if (manager.isParentAdded()) {
                    manager.dispatchConfigurationChanged(false, configuration);
                    return;
                }
                return;
            }
            case 1: {
                Integer num = (Integer) obj;
                FragmentManager manager = this.fragment;
                // Only the value 80 is forwarded; any other level is dropped even when the parent
                // is added.
                if (manager.isParentAdded() && num.intValue() == 80) {
                    manager.dispatchLowMemory(false);
                    return;
                }
                return;
            }
            case 2: {
                MultiWindowModeInfo info = (MultiWindowModeInfo) obj;
                FragmentManager manager = this.fragment;
                if (manager.isParentAdded()) {
                    manager.dispatchMultiWindowModeChanged(info.inMultiWindowMode, false);
                    return;
                }
                return;
            }
            default: {
                PictureInPictureModeInfo info = (PictureInPictureModeInfo) obj;
                FragmentManager manager = this.fragment;
                if (manager.isParentAdded()) {
                    manager.dispatchPictureInPictureModeChanged(info.inPictureInPictureMode, false);
                    return;
                }
                return;
            }
        }
    }
}
