package app.support.common;

import com.valmetec.nintyfive.WalletProviderDialog;

/**
 * Provider-selection listener that routes the choice back to its dialog. Kind 6 is the only kind
 * built: the wallet provider list hands the tapped provider to WalletProviderDialog.
 */
public final class ListenerDispatcher implements WalletProviderDialog.OnProviderSelectedListener {
    private final Object target;
    private final int kind;

    public ListenerDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onProviderSelected(WalletProviderDialog.WalletProvider provider) {
        // target must be a WalletProviderDialog; any other object throws ClassCastException on the
        // first selection.
        WalletProviderDialog.selectProvider((WalletProviderDialog) target, provider);
    }
}
