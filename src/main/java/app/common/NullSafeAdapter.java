/*
 * Gson TypeAdapter wrapper that handles JSON null itself and hands every non-null value to the
 * delegate, so the delegate never reads a null token or writes a null object.
 */
package app.common;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

class NullSafeAdapter extends TypeAdapter<Object> {
  public final TypeAdapter delegate;

  public NullSafeAdapter(TypeAdapter baseAdapter) {
    super();
    this.delegate = baseAdapter;
  }

  @Override
  public final Object read(JsonReader tokenReader) throws IOException, MalformedURLException, UnknownHostException {
    if (tokenReader.peek() == JsonToken.NULL) {
      // The null token has to be consumed here, or the next read on this reader would meet the
      // same null again.
      tokenReader.skipValue();
      return null;
    }
    return this.delegate.read(tokenReader);
  }

  @Override
  public final void write(JsonWriter tokenWriter, Object obj) throws IOException {
    if (obj == null) {
      // A null object is written as a JSON null literal instead of being passed to the delegate.
      tokenWriter.nullValue();
      return;
    }
    this.delegate.write(tokenWriter, obj);
  }
}
