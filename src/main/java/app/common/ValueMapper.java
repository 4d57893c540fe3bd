package app.common;

/**
 * Maps one object to a Value.
 */
interface ValueMapper {
    /**
     * The Value returned may itself stand for another Value.
     */
    Value apply(Object obj);
}
