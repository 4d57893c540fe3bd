package app.common;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by DescriptionMessage and its builder; it adds no members.
 */
public interface MessageOrBuilder extends MessageLiteOrBuilder {
}
