/*
 * Deprecated interface with a single method returning a View.
 */
package app.common;

import android.view.View;

@Deprecated
public interface ViewProvider {
    View getView();
}
