/*
 * Parsing contract for protobuf lite messages read from a byte array, a CodedInputStream or a
 * ByteString, each resolving extensions through the given registry. The array and ByteString forms
 * declare InvalidProtocolBufferException, and the stream form declares none.
 */
package app.common;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

public interface MessageParser<MessageType> {
    MessageLite parseFrom(byte[] bytes, ExtensionRegistryLite extensions) throws InvalidProtocolBufferException;

    GeneratedMessageLite parseFromStream(CodedInputStream fromStream, ExtensionRegistryLite extensions);

    GeneratedMessageLite parsePartialFrom(ByteString partialFrom, ExtensionRegistryLite extensions) throws InvalidProtocolBufferException;
}
