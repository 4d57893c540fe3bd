/*
 * Holds matching arrays of gradient colors and stop positions. The three constructors take the
 * values from two lists, from two colors placed at 0 and 1, or from three colors placed at 0, 0.5
 * and 1.
 */
package app.common;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import java.util.List;

@KeepSpec
final class GradientStops {
  private GradientStops() {}

  public static final class ColorStopsBuilder {
    public final int[] colors;
    public final float[] positions;

    public ColorStopsBuilder(@NonNull List<Integer> list, @NonNull List<Float> list2) {
      // The size comes from the color list alone. A shorter position list makes get(i) throw, for
      // example at i=2 with sizes 3 and 2, and extra positions are ignored.
      int size = list.size();
      this.colors = new int[size];
      this.positions = new float[size];
      for (int i = 0; i < size; i++) {
        this.colors[i] = list.get(i).intValue();
        this.positions[i] = list2.get(i).floatValue();
      }
    }

    public ColorStopsBuilder(@ColorInt int i, @ColorInt int i2) {
      this.colors = new int[]{i, i2};
      this.positions = new float[]{0.0f, 1.0f};
    }

    public ColorStopsBuilder(@ColorInt int i, @ColorInt int i2, @ColorInt int i3) {
      this.colors = new int[]{i, i2, i3};
      this.positions = new float[]{0.0f, 0.5f, 1.0f};
    }
  }
}
