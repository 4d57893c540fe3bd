package app.common;

import java.io.IOException;

/**
 * Thrown when bytes are not a valid message of the expected type.
 */
class ProtoParseException extends IOException {
}
