/*
 * Declares a callback that receives a Bundle together with a gravity string.
 */
package app.common;

import android.os.Bundle;

public interface BundleListener {
    void onBundle(Bundle extra, String gravity);
}
