package app.common;

/**
 * An encoding pipeline: each stage reads a message from the input and writes its fields to the
 * output (FieldValueProvider writes four).
 */
final class Pipeline {
    private Pipeline() {
    }

    static final class Stage {
        private Stage() {
        }

        interface Reader<T> {
            T encode(Input reader, Output socket);
        }
    }

    static final class Message {
        /**
         * Untyped slots, null until set; a reader must cast each one to the type the writing stage
         * stored.
         */
        public Object first;
        public Object second;
        public Object third;
        public Object fourth;

        interface Factory {
            Object apply();
        }
    }

    interface Input {
    }

    interface Output {
        void accept(Object value);
    }
}
