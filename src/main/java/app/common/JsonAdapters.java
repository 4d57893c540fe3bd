package app.common;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * Writes app.common JSON elements with a Gson JsonWriter.
 */
final class JsonAdapters {
    /**
     * One shared writer; it keeps no state between calls.
     */
    public static final ElementWriter ELEMENT = new ElementWriter();

    private JsonAdapters() {
    }

    static final class ElementWriter {
        /**
         * Numbers and booleans are written bare and everything else as a string; JsonPrimitive is
         * the only element type.
         */
        public final void write(JsonWriter out, JsonElement element) throws IOException {
            // Any other element type throws rather than writing partial output.
            if (!(element instanceof JsonPrimitive)) {
                throw new IllegalArgumentException("Couldn't write " + element.getClass());
            }
            JsonPrimitive primitive = (JsonPrimitive) element;
            Serializable value = primitive.value;
            if (value instanceof Number) {
                out.value(primitive.getAsNumber());
            } else if (value instanceof Boolean) {
                out.value(primitive.getAsBoolean());
            } else {
                // Any value that is neither number nor boolean goes through getAsString and is
                // written quoted.
                out.value(primitive.getAsString());
            }
        }
    }
}
