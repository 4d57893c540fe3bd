/*
 * Holds five arrays of attribute resource ids, filled once in a static initializer when
 * StyleableAttrs is first used, plus an empty nested class. Every class here has only a private
 * constructor, so these arrays are reached only through the static fields.
 */
package app.common;

public final class ResourceAttrs {

  public static final class StyleableAttrs {
    public static final int[] primaryAttrs;
    public static final int[] secondaryAttrs;
    public static final int[] tertiaryAttrs;
    public static final int[] quaternaryAttrs;
    public static final int[] fifthAttrs;

    private StyleableAttrs() {
    }

    static {
      primaryAttrs = new int[]{16842960, 2130968964, 2130969018, 2130969029, 2130969226, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969550};
      secondaryAttrs = new int[]{16842755, 16843245, 2130968637, 2130969461};
      tertiaryAttrs = new int[]{16844014, 2130968578, 2130969392, 2130969853};
      quaternaryAttrs = new int[]{2130969629};
      fifthAttrs = new int[]{16842753, 16842960, 2130969556};
    }
  }

  /**
   * Has no members, and its private constructor prevents instantiation.
   */
  public static final class EmptyAttrGroup {
    private EmptyAttrGroup() {
    }
  }

  private ResourceAttrs() {
  }
}
