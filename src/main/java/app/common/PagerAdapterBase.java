/*
 * Defines the hooks a page container calls to create, destroy and track pages. Subclasses must
 * supply the page count and the view-to-object matching. They must also override instantiateItem
 * and destroyItem, because the defaults throw. The other hooks do nothing by default.
 */
package app.common;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;

/** Base adapter that supplies pages to a {@link PageContainer}. */
public abstract class PagerAdapterBase {
  /**
   * Each adapter owns its own observable, where data-change listeners register.
   */
  public final DataSetObservable dataSetObservable = new DataSetObservable();

  public void startUpdate(PageContainer container) {}

  /**
   * Overrides return the object that stands for the page; isViewFromObject later matches a view
   * against that object.
   */
  public Object instantiateItem(PageContainer container, int position) {
    throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
  }

  public void destroyItem(int position, Object object) {
    throw new UnsupportedOperationException("Required method destroyItem was not overridden");
  }

  public void setPrimaryItem(Object object) {}

  public abstract int getCount();

  public abstract boolean isViewFromObject(View view, Object object);

  /**
   * Null means there is no state to keep; restoreState receives whatever a subclass returns here.
   */
  public Parcelable saveState() {
    return null;
  }

  public void restoreState(Parcelable state, ClassLoader loader) {}

  public void notifyDataSetChanged() {}
}
