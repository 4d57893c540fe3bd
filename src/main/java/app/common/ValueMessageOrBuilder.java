package app.common;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by ValueMessage and its builder; it adds no members.
 */
public interface ValueMessageOrBuilder extends MessageLiteOrBuilder {
}
