/*
 * Protobuf MessageLiteOrBuilder subtype that declares no members of its own.
 */
package app.common;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SettingsProvider extends MessageLiteOrBuilder {
}
