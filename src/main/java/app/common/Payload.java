/*
 * Declares an AutoValue type with a byte array and an Iterable of items, built through its
 * abstract Builder.
 */
package app.common;

import com.google.auto.value.AutoValue;

import java.util.ArrayList;

@AutoValue
public abstract class Payload {

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setBytes(byte[] bytes);
    public abstract Builder setItems(Iterable items);
    /**
     * AutoValue's generated build throws if either property was never set.
     */
    public abstract Payload build();
  }

  public abstract byte[] getBytes();

  public abstract Iterable getItems();
}
