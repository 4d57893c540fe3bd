package app.common;

/**
 * Read side of a message: it can give its type's default instance.
 */
interface ProtoMessageOrBuilder {
    /**
     * Returns the type's default instance, whatever values this message holds.
     */
    ProtoMessage getDefaultInstance();
}
