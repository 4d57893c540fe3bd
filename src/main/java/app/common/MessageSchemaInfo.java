package app.common;

import com.google.protobuf.ProtoSyntax;

/**
 * Schema information of a message type (FieldInfo).
 */
interface MessageSchemaInfo {
    boolean isFlag();

    ProtoMessage getDefaultInstance();

    /**
     * The syntax the message type is declared with, as a ProtoSyntax.
     */
    ProtoSyntax getDescriptor();
}
