package app.common;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read side shared by NameMessage and its builder; it adds no members.
 */
public interface NameMessageOrBuilder extends MessageLiteOrBuilder {
}
