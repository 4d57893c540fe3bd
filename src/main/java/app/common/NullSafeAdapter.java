package app.common;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

class NullSafeAdapter extends BaseAdapter<Object> {
  public final BaseAdapter delegate;

  public NullSafeAdapter(BaseAdapter baseAdapter) {
    super();
    this.delegate = baseAdapter;
  }

  @Override
  public final Object read(TokenReader tokenReader) throws ParseFailure, MalformedURLException, UnknownHostException {
    // A null token is consumed here, so the delegate never reads one.
    if (tokenReader.peek() == TokenType.NULL) {
      tokenReader.skipValue();
      return null;
    }
    return this.delegate.read(tokenReader);
  }

  @Override
  public final void write(TokenWriter tokenWriter, Object obj) throws IOException {
    // Null is written directly; the delegate only ever receives non-null objects.
    if (obj == null) {
      tokenWriter.nullValue();
      return;
    }
    this.delegate.write(tokenWriter, obj);
  }
}
