package app.common;

import com.google.protobuf.ExtensionRegistryLite;

public class LazyFieldValue {
    public ExtensionRegistryLite extensionRegistry;

    public ByteSequence bytes;

    // The parsed value, set lazily on first access.
    public volatile ProtoMessage value;

    // The serialized form of the value, set lazily.
    public volatile ByteSequence cachedBytes;

    public LazyFieldValue() {
    }

    public LazyFieldValue(ExtensionRegistryLite extensionRegistry, ByteSequence bytes) {
        if (extensionRegistry == null) {
            throw new NullPointerException("found null ExtensionRegistry");
        }
        if (bytes == null) {
            throw new NullPointerException("found null ByteString");
        }

        this.extensionRegistry = extensionRegistry;
        this.bytes = bytes;
    }

    public final ProtoMessage getValue(ProtoMessage defaultInstance) {

        // Check if we'd already parsed before.
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    try {
                        if (bytes != null) {
                            ProtoParser parser = defaultInstance.getParserForType();
                            value = parser.parse(extensionRegistry, bytes);
                            // cachedBytes is set together with value so a later getBytes returns
                            // the exact bytes that were parsed.
                            cachedBytes = bytes;
                        } else {
                            value = defaultInstance;
                            cachedBytes = ByteSequence.EMPTY;
                        }
                    } catch (ProtoParseException e) {
                        // Fall back to the default instance when the bytes cannot be parsed
                        value = defaultInstance;
                        cachedBytes = ByteSequence.EMPTY;
                    }
                }
            }
        }
        return value;
    }

    /**
     * Get the serialized form of this field. If the field holds bytes, they are returned;
     * otherwise the value is serialized once and the result is cached.
     */
    public final ByteSequence getBytes() {
        if (cachedBytes != null) {
            return cachedBytes;
        }

        // Raw bytes are returned without parsing when nothing has been cached yet.
        if (bytes != null) {
            return bytes;
        }

        synchronized (this) {
            if (cachedBytes != null) {
                return cachedBytes;
            }
            if (value == null) {
                cachedBytes = ByteSequence.EMPTY;
            } else {
                cachedBytes = value.toByteString();
            }
            return cachedBytes;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LazyFieldValue)) {
            return false;
        }

        LazyFieldValue other = (LazyFieldValue) obj;

        // Fields are read once into locals so each branch works on one consistent snapshot.
        ProtoMessageOrBuilder mine = value;
        ProtoMessageOrBuilder theirs = other.value;
        if (mine == null && theirs == null) {
            // Neither field is initialized. Compare the bytes.
            return getBytes().equals(other.getBytes());
        } else if (mine != null && theirs != null) {
            // Both sides are initialized. Compare the values.
            return mine.equals(theirs);
        } else if (mine != null) {
            // Mine is initialized, but not theirs. Initialize theirs and compare that.
            return mine.equals(other.getValue(mine.getDefaultInstance()));
        } else {  // theirs != null
            // Theirs is initialized, but not mine. Initialize mine and compare that.
            return getValue(theirs.getDefaultInstance()).equals(theirs);
        }
    }

    @Override
    public int hashCode() {
        // Constant hash keeps equal instances equal whether they are compared as parsed values or
        // as bytes.
        return 1;
    }
}
