package app.common;

/**
 * Registers extensions while the class loads; it cannot be instantiated.
 */
public final class ExtensionDescriptors {

  private ExtensionDescriptors() {}

  static {
    ExtendableMessages.RepeatedExtendee defaultInstance =
        ExtendableMessages.RepeatedExtendee.getDefaultInstance();
    // Repeated string extension, field number 1051, not packed.
    GeneratedMessageSupport
        .newRepeatedGeneratedExtension(
            defaultInstance,
            null,
            null,
            1051,
            WireFormatTypes.FieldKind.STRING,
            false,
            String.class);
  }

  static {
    // Singular string extensions 1049 and 1050 share an empty default.
    GeneratedMessageSupport
        .newSingularGeneratedExtension(
            ExtendableMessages.SingularExtendee.getDefaultInstance(),
            "",
            null,
            null,
            1049,
            WireFormatTypes.FieldKind.STRING,
            String.class);
  }
  static {
    GeneratedMessageSupport
        .newSingularGeneratedExtension(
            ExtendableMessages.SingularExtendee.getDefaultInstance(),
            "",
            null,
            null,
            1050,
            WireFormatTypes.FieldKind.STRING,
            String.class);
  }
}
