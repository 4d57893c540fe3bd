/*
 * Wraps one non-null JSON scalar, a Boolean, Number or String, with a Character stored as its
 * one-character String. The getAs methods convert between these kinds on demand. Equality compares
 * numbers by value rather than by boxed type: whole-number types meet through long, other numbers
 * through double, and everything else through the stored value's own equals. hashCode follows the
 * same integral versus floating split.
 */
package app.common;

import com.google.gson.internal.LazilyParsedNumber;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

public final class JsonPrimitive extends JsonElement {
   public final Serializable value;
   public JsonPrimitive(Boolean value) {
      Objects.requireNonNull(value);
      this.value = value;
   }

   public JsonPrimitive(Character character) {
      Objects.requireNonNull(character);
      this.value = character.toString();
   }

   public JsonPrimitive(Number value) {
      Objects.requireNonNull(value);
      this.value = value;
   }

   public JsonPrimitive(String value) {
      Objects.requireNonNull(value);
      this.value = value;
   }

   /**
    * True only for BigInteger, Long, Integer, Short or Byte values; Double, Float, any other
    * Number, and strings holding digits such as "5" all count as non-integral.
    */
   public static boolean isIntegral(JsonPrimitive primitive) {
      Serializable value = primitive.value;
      if (value instanceof Number) {
         Number number = (Number)value;
         if (!(number instanceof BigInteger) && !(number instanceof Long) && !(number instanceof Integer) && !(number instanceof Short) && !(number instanceof Byte)) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }
   /**
    * A stored Boolean is returned directly; anything else goes through its string form and
    * Boolean.parseBoolean, so "TRUE" gives true while a number such as 1 gives false.
    */
   public final boolean getAsBoolean() {
      Serializable value = this.value;
      return value instanceof Boolean ? (Boolean)value : Boolean.parseBoolean(this.getAsString());
   }
   /**
    * Strings are wrapped lazily, so a non-numeric string fails only when a value method is later
    * called on the result; a stored Boolean throws here.
    */
   public final Number getAsNumber() {
      Serializable value = this.value;
      if (value instanceof Number) {
         return (Number)value;
      } else if (value instanceof String) {
         return new LazilyParsedNumber((String)value);
      } else {
         throw new UnsupportedOperationException("Primitive is neither a number nor a string");
      }
   }
   public final String getAsString() {
      Serializable value = this.value;
      if (value instanceof String) {
         return (String)value;
      } else if (value instanceof Number) {
         return this.getAsNumber().toString();
      } else if (value instanceof Boolean) {
         return ((Boolean)value).toString();
      } else {
         throw new AssertionError("Unexpected value type: " + String.valueOf(value.getClass()));
      }
   }
   @Override
   public final boolean equals(Object other) {
      while(true) {
         if (this != other) {
            if (other == null) {
               break;
            }

            Class otherClass = other.getClass();
            if (JsonPrimitive.class != otherClass) {
               break;
            }

            JsonPrimitive primitive = (JsonPrimitive)other;
            Serializable otherValue = primitive.value;
            Serializable thisValue = this.value;
            if (thisValue == null) {
               if (otherValue != null) {
                  break;
               }
            } else if (isIntegral(this) && isIntegral(primitive)) {
               // Integral pairs compare as longs, so Integer 1 equals Long 1L.
               if (this.getAsNumber().longValue() != primitive.getAsNumber().longValue()) {
                  break;
               }
            } else if (thisValue instanceof Number && otherValue instanceof Number) {
               // Mixed or floating numbers compare as doubles: Integer 1 and Double 1.0 both
               // become 1.0 and are equal.
               double thisDouble = this.getAsNumber().doubleValue();
               double otherDouble = primitive.getAsNumber().doubleValue();
               boolean thisIsNaN;
               // NaN is unequal to itself under !=, so two NaN values are explicitly accepted as
               // equal here.
               if (thisDouble != otherDouble) {
                  thisIsNaN = Double.isNaN(thisDouble);
                  if (!thisIsNaN || !Double.isNaN(otherDouble)) {
                     break;
                  }
               }
            } else if (!this.value.equals(otherValue)) {
               break;
            }
         }

         return true;
      }

      return false;
   }

   /**
    * Integral values hash their long value, other numbers hash the bit pattern of their double,
    * and strings and booleans use their own hashCode.
    */
   @Override
   public final int hashCode() {
      Serializable value = this.value;
      if (value == null) {
         return 31;
      } else {
         long bits;
         if (isIntegral(this)) {
            bits = this.getAsNumber().longValue();
         } else {
            if (!(value instanceof Number)) {
               return value.hashCode();
            }

            bits = Double.doubleToLongBits(this.getAsNumber().doubleValue());
         }

         // Folds 64 bits into an int by XORing the high and low halves; for Integer 5 the high
         // half is 0, giving 5.
         return (int)(bits ^ bits >>> 32);
      }
   }
}
