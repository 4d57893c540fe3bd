package app.common;

@Generated
final class ValueExtractor implements ValueMapper {
    public ValueExtractor() {
    }

    @Override
    public final Value apply(Object obj) {
        return ((Value) obj).resolve();
    }
}
