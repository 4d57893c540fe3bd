/*
 * Page change callback that, when a page transformer is set, calls it on each laid-out child on
 * every scroll step. Each child's offset is computed from its adapter position relative to the
 * current page.
 */
package app.common;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

final class PageTransformerAdapter extends ViewPager2.OnPageChangeCallback {
   public final LinearLayoutManager layoutManager;
   /**
    * Set from outside; while it is null, scroll events have no effect.
    */
   public ViewPager2.PageTransformer pageTransformer;

   public PageTransformerAdapter(LinearLayoutManager layoutManager) {
      this.layoutManager = layoutManager;
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (this.pageTransformer != null) {
         // Negated so that pages move left of their position as the scroll advances.
         float offset = -positionOffset;

         for(int i = 0; i < this.layoutManager.getChildCount(); ++i) {
            View child = this.layoutManager.getChildAt(i);
            if (child == null) {
               // A null child breaks the loop's assumption; the message gives the index and the
               // current child count.
               throw new IllegalStateException(String.format(Locale.US, "LayoutManager returned a null child at pos %d/%d while transforming pages", i, this.layoutManager.getChildCount()));
            }

            // Offset is childPosition - position - positionOffset; for example, at position 3 with
            // offset 0.25, child 4 gets 0.75 and child 3 gets -0.25.
            this.pageTransformer.transformPage(child, (float)this.layoutManager.getPosition(child) - (float)position + offset);
         }
      }

   }

   @Override
   public final void onPageSelected(int position) {
   }
}
