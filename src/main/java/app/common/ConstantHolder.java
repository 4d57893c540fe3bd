/*
 * Groups ten nested holder classes under one outer class. The outer class and each nested class
 * declare nothing but a private constructor, so none can be instantiated from outside and none
 * holds members to read.
 */
package app.common;

public final class ConstantHolder {
  public static final class ConstantsGroupA {
    private ConstantsGroupA() {
    }
  }

  public static final class ConstantsGroupB {
    private ConstantsGroupB() {
    }
  }

  public static final class ConstantsGroupC {
    private ConstantsGroupC() {
    }
  }

  public static final class ConstantsGroupD {
    private ConstantsGroupD() {
    }
  }

  public static final class ConstantsGroupE {
    private ConstantsGroupE() {
    }
  }

  public static final class ConstantsGroupF {
    private ConstantsGroupF() {
    }
  }

  public static final class ConstantsGroupG {
    private ConstantsGroupG() {
    }
  }

  public static final class ConstantsGroupH {
    private ConstantsGroupH() {
    }
  }

  public static final class ConstantsGroupI {
    private ConstantsGroupI() {
    }
  }

  public static final class ConstantsGroupJ {
    private ConstantsGroupJ() {
    }
  }

  /**
   * Private so the outer holder cannot be instantiated from other classes either.
   */
  private ConstantHolder() {
  }
}
