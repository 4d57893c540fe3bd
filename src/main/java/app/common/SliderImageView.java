package app.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of a banner slide; ImageLoaderUtil.loadImageIntoSlider loads the slide's bitmap into
 * it.
 */
public class SliderImageView extends AppCompatImageView {
    public SliderImageView(Context context) {
        super(context);
    }

    /**
     * This constructor is the one layout inflation uses, passing the XML attributes.
     */
    public SliderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
