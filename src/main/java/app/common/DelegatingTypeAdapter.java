/*
 * Gson adapter that puts off building its real adapter. It stores a factory and a type token, and
 * the first read or write asks the factory for an adapter, which is cached in delegate for later
 * calls. Either direction can be switched off: a skipped write emits JSON null, and a skipped read
 * consumes the value and yields null. Neither skipped path creates the delegate.
 */
package app.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

class DelegatingTypeAdapter extends TypeAdapter<Object> {
    /**
     * Null until the first read or write that is not skipped. The field is public, so a caller may
     * also preset it.
     */
    public TypeAdapter delegate;
    public final Gson gson;
    public final boolean skipRead;
    public final boolean skipWrite;
    public final TypeAdapterFactory factory;
    public final TypeToken typeToken;

    public DelegatingTypeAdapter(Gson gson, boolean skipRead, boolean skipWrite, TypeAdapterFactory factory,
            TypeToken typeToken) {
        super();
        this.gson = gson;
        this.skipRead = skipRead;
        this.skipWrite = skipWrite;
        this.factory = factory;
        this.typeToken = typeToken;
    }
    
    @Override 
    public final void write(JsonWriter writer, Object value) throws IOException {
        if (this.skipWrite) {
            writer.nullValue();
            return;
        }
        // The real adapter is created on first use and cached.
        TypeAdapter adapter = this.delegate;
        // The factory must return an adapter for typeToken, because the result is used without a
        // null check.
        if (adapter == null) {
            adapter = this.factory.create(this.gson, this.typeToken);
            this.delegate = adapter;
        }
        adapter.write(writer, value);
    }
    
    @Override 
    public final Object read(JsonReader reader) throws IOException, MalformedURLException, UnknownHostException {
        if (this.skipRead) {
            // skipValue consumes a whole value, including a nested object or array, so the reader
            // is left at the next token.
            reader.skipValue();
            return null;
        }
        TypeAdapter adapter = this.delegate;
        if (adapter == null) {
            adapter = this.factory.create(this.gson, this.typeToken);
            this.delegate = adapter;
        }
        return adapter.read(reader);
    }
}
