package app.common;

/**
 * Parses a message from a byte array, a coded reader or a byte sequence, resolving extensions
 * through the lookup.
 */
public interface MessageParser<MessageType> {
    LiteMessage parseFrom(byte[] bytes, ExtensionLookup extensions) throws InvalidMessageException;

    GeneratedMessageBase parseFromStream(CodedReader fromStream, ExtensionLookup extensions);

    GeneratedMessageBase parsePartialFrom(ByteSequence partialFrom, ExtensionLookup extensions) throws InvalidMessageException;
}
