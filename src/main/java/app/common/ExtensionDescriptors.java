/*
 * Builds three string-valued protobuf extension descriptors when the class loads: one repeated
 * extension on method options and two singular extensions on service options. Each extension is
 * told apart only by its field number. The class has no instances.
 */
package app.common;

import com.google.protobuf.DescriptorProtos;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.WireFormat;

public final class ExtensionDescriptors {

  private ExtensionDescriptors() {}

  static {
    // Method options is the message type that the repeated extension extends.
    DescriptorProtos.MethodOptions defaultInstance =
        DescriptorProtos.MethodOptions.getDefaultInstance();
    // Elements are plain strings, so no message default or enum map is given, and false marks the
    // field as not packed.
    GeneratedMessageLite
        .newRepeatedGeneratedExtension(
            defaultInstance,
            null,
            null,
            1051,
            WireFormat.FieldType.STRING,
            false,
            String.class);
  }

  static {
    // Singular string extension on service options. It has no message type or enum map, and its
    // default value is the second argument.
    GeneratedMessageLite
        .newSingularGeneratedExtension(
            DescriptorProtos.ServiceOptions.getDefaultInstance(),
            "",
            null,
            null,
            1049,
            WireFormat.FieldType.STRING,
            String.class);
  }
  static {
    // Same shape as the extension above; only the field number differs.
    GeneratedMessageLite
        .newSingularGeneratedExtension(
            DescriptorProtos.ServiceOptions.getDefaultInstance(),
            "",
            null,
            null,
            1050,
            WireFormat.FieldType.STRING,
            String.class);
  }
}
