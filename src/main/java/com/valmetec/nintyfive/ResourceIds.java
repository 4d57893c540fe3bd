/*
 * Groups resource-id holder classes by resource kind. Each class has a private constructor, so
 * none can be instantiated. All of them but StyleableIds are empty; it holds the only data, a
 * fixed array of seven attribute ids.
 */
package com.valmetec.nintyfive;

/**
 * The annotation silences unused-declaration warnings for these memberless holders.
 */
@SuppressWarnings({"unused","UnusedDeclaration"})
public final class ResourceIds {
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class AnimationIds {
        private AnimationIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class BoolIds {
        private BoolIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class ColorIds {
        private ColorIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class DimenIds {
        private DimenIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class DrawableIds {
        private DrawableIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class FontIds {
        private FontIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class IdIds {
        private IdIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class IntegerIds {
        private IntegerIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class InterpolatorIds {
        private InterpolatorIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class LayoutIds {
        private LayoutIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class MenuIds {
        private MenuIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class PluralsIds {
        private PluralsIds() {}
    }
    @SuppressWarnings({"unused","UnusedDeclaration"})
    public static final class StringIds {
        private StringIds() {}
    }
    public static final class StyleableIds {
        /**
         * The values are in ascending order. When an array like this is passed to Android's
         * obtainStyledAttributes, the results come back by index in this same order, so reordering
         * it changes what each index means.
         */
        public static final int[] styleableAttrs=new int[] {
            2130969522,
            2130969523,
            2130969524,
            2130969525,
            2130969526,
            2130969527,
            2130969528
        };
        private StyleableIds() {}
    }
    private ResourceIds() {}
}
