/*
 * Provides a RecyclerView that reports it can't scroll on either axis and sizes its height to fit
 * every adapter item. After the normal measure pass, onMeasure creates and binds a throwaway view
 * holder for each position. It measures each one at the view's measured width with unconstrained
 * height, then replaces the measured height with the sum.
 */
package com.valmetec.nintyfive;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class NonScrollableRecyclerView extends RecyclerView {

    public NonScrollableRecyclerView(Context context) {
        super(context);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both directions report no scrolling room, so anything that asks this view whether it can
     * scroll gets false.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        
        // Get the total height needed by the RecyclerView content by summing all item heights
        if (getAdapter() != null) {
            // With no adapter or zero items, the height from super.onMeasure is kept.
            int itemCount = getAdapter().getItemCount();
            
            if (itemCount > 0) {
                int totalItemHeight = 0;

                // Calculate total height by measuring all items
                for (int i = 0; i < itemCount; i++) {
                    // Create a temporary view holder to get item height
                    try {
                        // Each position gets a fresh holder straight from the adapter rather than
                        // from the recycler pool, so 50 items mean 50 creations and binds per
                        // measure pass.
                        ViewHolder holder = getAdapter().createViewHolder(this, 
                            getAdapter().getItemViewType(i));
                        getAdapter().bindViewHolder(holder, i);
                        
                        // Measure the item view
                        holder.itemView.measure(
                            MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                        );
                        // A holder that throws while being created, bound or measured is caught
                        // and adds 0.
                        totalItemHeight += holder.itemView.getMeasuredHeight();
                    } catch (Exception e) {
                        // Items that fail to measure are skipped
                    }
                }
                
                // The total ignores the height spec, padding and item decorations: rows of 40, 60
                // and 50 pixels give 150 whatever the parent allows.
                setMeasuredDimension(getMeasuredWidth(), totalItemHeight);
            }
        }
    }
}
