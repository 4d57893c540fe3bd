/*
 * Defines the contract for a contextual action mode: subclasses hold its title, subtitle, custom
 * view and menu and refresh it through invalidate(). The nested callback receives create, prepare,
 * item-click and destroy events, each given the mode itself.
 */
package app.common;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public abstract class ActionModeBase {
    public abstract void finish();
    public abstract View getCustomView();
    public abstract androidx.appcompat.view.menu.g getMenu();
    public abstract CharSequence getSubtitle();
    public abstract CharSequence getTitle();
    public abstract void setCustomView(View customView);
    
    public abstract void setSubtitle(int resId);
    
    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setTitle(int resId);

    public abstract void setTitle(CharSequence title);

    public interface ActionModeCallback {
        boolean onActionItemClicked(ActionModeBase actionModeBase, MenuItem menuItem);

        boolean onCreateActionMode(ActionModeBase actionModeBase, Menu menu);

        void onDestroyActionMode(ActionModeBase actionModeBase);

        boolean onPrepareActionMode(ActionModeBase actionModeBase, Menu menu);
    }
    /**
     * Free slot for caller data; nothing in this class reads or writes it.
     */
    public Object tag;
    /**
     * Written only by setTitleOptional(); no member of this class reads it.
     */
    public boolean titleOptional;


    public abstract MenuInflater getMenuInflater();

    
    /**
     * Defaults to false; subclasses override it to report a focusable UI.
     */
    public boolean isUiFocusable() {
        return false;
    }

    
    public abstract void invalidate();

    
    public void setTitleOptional(boolean titleOptional) {
        this.titleOptional = titleOptional;
    }
}
