package app.common;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Base class of the elements of a JSON tree.
 */
public abstract class JsonElement {

    @Deprecated
    public JsonElement() {
    }

    /**
     * Provides a human readable description of this Json element as a string.
     */
    @Override
    public final String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            // The writer is set to lenient before anything is written, because this output is for
            // human reading.
            jsonWriter.setLenient(true);
            JsonAdapters.ELEMENT.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            // A StringWriter does not throw IOException, so this branch signals a broken
            // invariant.
            throw new AssertionError(e);
        }
    }
}
