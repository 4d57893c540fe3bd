package app.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A lite message as TextFormatPrinter reads it: its public getters by reflection, the unknown
 * fields it kept and, for extendable messages, its extensions.
 */
abstract class LiteMessage {
    public UnknownFields unknownFields;

    /**
     * Calls a no-argument getter; a getter that throws has its exception passed on unchecked.
     */
    public static Object invokeGetter(Method method, LiteMessage message) {
        try {
            return method.invoke(message);
        } catch (IllegalAccessException e) {
            // Reached only when the getter cannot be accessed from here.
            throw new RuntimeException("Couldn't use Java reflection to implement protocol message reflection.", e);
        } catch (InvocationTargetException e) {
            // Unwraps the getter's own exception so callers see it rather than the reflection
            // wrapper.
            Throwable cause = e.getCause();
            // Unchecked exceptions and errors are rethrown unchanged; only a checked cause is
            // wrapped below.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Unexpected exception thrown by generated accessor method.", cause);
        }
    }

    abstract static class Extendable extends LiteMessage {
        /**
         * Created with the message, so extensions is never null; it stays empty until a value is
         * set.
         */
        public final ExtensionSet extensions = new ExtensionSet();
    }

    static final class ExtensionInfo {
        public final int number;

        public ExtensionInfo(int number) {
            this.number = number;
        }
    }

    /**
     * Extension values by extension, in the order they were set.
     */
    static final class ExtensionSet {
        /**
         * LinkedHashMap keeps insertion order; setting an existing extension again keeps its first
         * position.
         */
        private final Map<ExtensionInfo, Object> values = new LinkedHashMap<>();

        /**
         * Iterates the live entries, so removing through this iterator removes the extension from
         * the set.
         */
        public final Iterator<Map.Entry<ExtensionInfo, Object>> entryIterator() {
            return values.entrySet().iterator();
        }
    }
}
