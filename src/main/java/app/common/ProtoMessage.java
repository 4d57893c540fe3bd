package app.common;

/**
 * A message that can be serialized to bytes and names the parser for its type.
 */
interface ProtoMessage extends ProtoMessageOrBuilder {
    /**
     * This parser must read back what toByteString writes for the same type.
     */
    ProtoParser getParserForType();

    ByteSequence toByteString();
}
