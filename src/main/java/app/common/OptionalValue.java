/*
 * Holds a value that may be absent, built by absent() or of(value). It never changes after
 * construction, and orElse returns the value or the caller's fallback.
 */
package app.common;

import com.google.common.base.Optional;

/**
 * A value that may be absent (Guava's Optional), with orElse for the fallback.
 */
final class OptionalValue<T> {
    private final Optional<T> value;

    private OptionalValue(Optional<T> value) {
        this.value = value;
    }

    static <T> OptionalValue<T> absent() {
        return new OptionalValue<>(Optional.<T>absent());
    }

    /**
     * Throws NullPointerException when value is null.
     */
    static <T> OptionalValue<T> of(T value) {
        return new OptionalValue<>(Optional.of(value));
    }

    /**
     * The value if present, otherwise other.
     */
    T orElse(T other) {
        // A null fallback comes back as null when the value is absent.
        return value.isPresent() ? value.get() : other;
    }
}
