package app.common;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/**
 * Adapter that builds its real adapter lazily and can skip reading or writing entirely.
 */
class DelegatingTypeAdapter extends ValueAdapter<Object> {
    /**
     * Null until first read or write; after that it holds the created adapter.
     */
    public ValueAdapter delegate;
    public final JsonMapper gson;
    public final boolean skipRead;
    public final boolean skipWrite;
    public final AdapterFactory factory;
    public final TypeRef typeToken;

    public DelegatingTypeAdapter(JsonMapper gson, boolean skipRead, boolean skipWrite, AdapterFactory factory,
            TypeRef typeToken) {
        super();
        this.gson = gson;
        this.skipRead = skipRead;
        this.skipWrite = skipWrite;
        this.factory = factory;
        this.typeToken = typeToken;
    }
    
    @Override 
    public final void write(TokenWriter writer, Object value) throws IOException {
        // When writing is skipped the value is always emitted as JSON null.
        if (this.skipWrite) {
            writer.nullValue();
            return;
        }
        // The real adapter is created on first use and cached.
        ValueAdapter adapter = this.delegate;
        if (adapter == null) {
            JsonMapper gson = this.gson;
            TypeRef typeToken = this.typeToken;
            // Unsynchronized; concurrent first uses may each create an adapter, and the last one
            // stored is kept.
            adapter = this.factory.create(gson, typeToken);
            this.delegate = adapter;
        }
        ((ValueAdapter)adapter).write(writer, value);
    }
    
    @Override 
    public final Object read(TokenReader reader) throws JsonParseFailure, MalformedURLException, UnknownHostException {
        // When reading is skipped the token is consumed and null is returned.
        if (this.skipRead) {
            reader.skipValue();
            return null;
        }
        ValueAdapter adapter = this.delegate;
        // Same lazy creation as in write; whichever runs first fills the cache for both.
        if (adapter == null) {
            JsonMapper gson = this.gson;
            TypeRef typeToken = this.typeToken;
            adapter = this.factory.create(gson, typeToken);
            this.delegate = adapter;
        }
        return ((ValueAdapter)adapter).read(reader);
    }
}
