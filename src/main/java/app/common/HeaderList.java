package app.common;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP header fields in order; names compare without regard to case. Instances do not change;
 * newBuilder makes an editable copy.
 */
final class HeaderList {
    /**
     * Names and values alternate: each even index holds a name, the next odd index its value.
     */
    private final List<String> namesAndValues;

    public HeaderList(Builder builder) {
        this.namesAndValues = new ArrayList<>(builder.namesAndValues);
    }

    /**
     * The last value of the named header, or null.
     */
    public final String get(String name) {
        // Walks back from the last name so the latest value wins; e.g. size 6 starts at 4.
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                return namesAndValues.get(i + 1);
            }
        }
        return null;
    }

    public final List<String> values(String name) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                result.add(namesAndValues.get(i + 1));
            }
        }
        return result;
    }

    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.namesAndValues.addAll(namesAndValues);
        return builder;
    }

    static final class Builder {
        final List<String> namesAndValues = new ArrayList<>();

        /**
         * Replaces every value of the named header with this one.
         */
        public final Builder set(String name, String value) {
            removeAll(name);
            namesAndValues.add(name);
            // Values are stored trimmed; names are kept as given.
            namesAndValues.add(value.trim());
            return this;
        }

        public final Builder removeAll(String name) {
            for (int i = 0; i < namesAndValues.size(); i += 2) {
                if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                    namesAndValues.remove(i);
                    namesAndValues.remove(i);
                    // Steps back after removing a pair, so the loop's i += 2 revisits the pair
                    // that slid into place.
                    i -= 2;
                }
            }
            return this;
        }
    }
}
