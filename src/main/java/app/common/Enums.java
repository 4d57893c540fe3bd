/*
 * Converts between enum constants and their names for one enum class. It is a serializable Guava
 * Converter whose equality and hash depend only on that class.
 */
package app.common;

import java.io.Serializable;
import java.util.WeakHashMap;

import com.google.common.base.Converter;

@SuppressAnnotation
@FlagAnnotation
@SingletonMarker
public final class Enums {
  static {
    new WeakHashMap<>();
  }

  @SuppressAnnotation
  public static final class EnumStringConverter<T extends Enum<T>> extends Converter<String, T>
      implements Serializable {
    public final Class<T> enumType;

    public EnumStringConverter(Class<T> enumType) {
      // Rejects a null enum type.
      enumType.getClass();
      this.enumType = enumType;
    }

    @Override
    public final String doBackward(T t) {
      // Backward conversion uses name() rather than toString(), so its result always converts
      // forward again to the same constant.
      return t.name();
    }

    @Override
    public final T doForward(String s) {
      // Enum.valueOf needs the exact constant name, case included, and throws
      // IllegalArgumentException for a name the enum lacks.
      return Enum.valueOf(enumType, s);
    }

    @Override
    public final boolean equals(Object o) {
      // Converters for the same enum class compare equal, and hashCode uses the same class, so
      // equal converters have equal hashes.
      if (o instanceof EnumStringConverter) {
        EnumStringConverter<?> that = (EnumStringConverter<?>) o;
        return this.enumType.equals(that.enumType);
      }
      return false;
    }

    @Override
    public final int hashCode() {
      return enumType.hashCode();
    }

    @Override
    public final String toString() {
      return "Enums.stringConverter(" + enumType.getName() + ".class)";
    }

    private static final long serialVersionUID = 0;
  }

  private Enums() {}
}
