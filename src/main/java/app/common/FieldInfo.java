/*
 * Immutable schema description for a protobuf message. It holds the syntax, a flag, field numbers,
 * child entries and the default instance, and it serves them through MessageSchemaInfo.
 */
package app.common;

import com.google.errorprone.annotations.CheckReturnValue;
import com.google.protobuf.ProtoSyntax;

import java.util.ArrayList;

@CheckReturnValue
final class FieldInfo implements MessageSchemaInfo {
    public final ProtoSyntax descriptor;
    public final boolean flag;
    public final int[] fieldNumbers;
    public final FieldEntry[] children;
    public final ProtoMessage defaultInstance;

    public FieldInfo(ProtoSyntax descriptor,
                     boolean flag,
                     int[] fieldNumbers,
                     FieldEntry[] children,
                     Object defaultInstance) {
        this.descriptor = descriptor;
        this.flag = flag;
        this.fieldNumbers = fieldNumbers;
        this.children = children;
        // This check runs before the cast, and the label names the argument that failed.
        Checks.checkNotNull(defaultInstance, "defaultInstance");
        // The cast throws ClassCastException if a non-null argument is not a ProtoMessage.
        this.defaultInstance = (ProtoMessage) defaultInstance;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    @Override
    public ProtoMessage getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public ProtoSyntax getDescriptor() {
        return descriptor;
    }

    public static final class Builder {
        // The lists are created but not kept.
        public Builder() {
            new ArrayList<>();
        }

        /**
         * ArrayList throws IllegalArgumentException for a negative sizeHint, so that hint must be
         * zero or more.
         */
        public Builder(int sizeHint) {
            new ArrayList<>(sizeHint);
        }
    }
}
