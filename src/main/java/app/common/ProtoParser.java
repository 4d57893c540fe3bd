package app.common;

import com.google.protobuf.ExtensionRegistryLite;

/**
 * Parses one message type from bytes.
 */
interface ProtoParser {
    /**
     * Invalid bytes throw ProtoParseException; extensionRegistry lists the extensions to parse.
     */
    ProtoMessage parse(ExtensionRegistryLite extensionRegistry, ByteSequence bytes) throws ProtoParseException;
}
