/*
 * Listener action that sets a holder's toggle enabled or disabled according to the flag fixed at
 * construction.
 */
package app.common;

class SetEnabledAction implements ToggleController.ToggleListener {
    public final boolean enabled;

    public SetEnabledAction(ToggleController toggleController, boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void apply(ToggleController.ToggleHolder toggleHolder) {
        toggleHolder.toggle.setEnabled(this.enabled);
    }
}
