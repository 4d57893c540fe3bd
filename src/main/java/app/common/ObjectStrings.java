/*
 * Assembles toString text step by step: helper starts with the object's simple class name, each
 * add appends a name=value pair, and toString closes the brace.
 */
package app.common;

/**
 * Builds "ClassName{name=value, ...}" strings for toString methods.
 */
final class ObjectStrings {
    private ObjectStrings() {
    }

    public static Helper helper(Object self) {
        return new Helper(self.getClass().getSimpleName());
    }

    public static Helper toStringHelper(Object self) {
        return helper(self);
    }

    static final class Helper {
        private final StringBuilder builder;
        /**
         * Empty before the first pair and ", " after it, so pairs are comma-separated without a
         * leading comma and no pairs give "Name{}".
         */
        private String separator = "";

        public Helper(String className) {
            this.builder = new StringBuilder(className).append('{');
        }

        /**
         * Takes the value first and its name second.
         */
        public final Helper add(Object value, String name) {
            builder.append(separator).append(name).append('=').append(value);
            separator = ", ";
            return this;
        }

        @Override
        public final String toString() {
            // The brace goes only onto the returned copy, so toString can repeat and add still
            // works afterwards.
            return builder.toString() + '}';
        }
    }
}
