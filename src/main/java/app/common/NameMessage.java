package app.common;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class NameMessage extends GeneratedMessageLite<NameMessage, NameMessage.NameBuilder>
    implements NameMessageOrBuilder {
  public static final int NAME_FIELD_NUMBER = 1;
  private static final NameMessage DEFAULT_INSTANCE;
  private static volatile Parser<NameMessage> PARSER;
  private String name_ = "";

  static {
    NameMessage protoMessage = new NameMessage();
    DEFAULT_INSTANCE = protoMessage;
    GeneratedMessageLite.registerDefaultInstance(NameMessage.class, protoMessage);
  }

  private NameMessage() {}

  public static NameMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
    switch (methodToInvoke) {
      case NEW_MUTABLE_INSTANCE:
        return new NameMessage();
      case NEW_BUILDER:
        return new NameBuilder();
      case BUILD_MESSAGE_INFO:
        Object[] objArr = {"name_"};
        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", objArr);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<NameMessage> messageParser = PARSER;
        if (messageParser == null) {
          synchronized (NameMessage.class) {
            messageParser = PARSER;
            if (messageParser == null) {
              messageParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              PARSER = messageParser;
            }
          }
        }
        return messageParser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return Byte.valueOf((byte) 1);
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static final class NameBuilder
      extends GeneratedMessageLite.Builder<NameMessage, NameMessage.NameBuilder>
      implements NameMessageOrBuilder {
    private NameBuilder() {
      super(NameMessage.getDefaultInstance());
    }
  }
}
