package app.common;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

public final class DescriptionMessage extends GeneratedMessageLite<DescriptionMessage, DescriptionMessage.Builder> implements MessageOrBuilder {
    public static final int DESCRIPTION_FIELD_NUMBER = 2;
    private static final DescriptionMessage DEFAULT_INSTANCE;
    private static volatile Parser<DescriptionMessage> PARSER;
    private String description_ = "";

    static {
        DescriptionMessage descriptionMessage = new DescriptionMessage();
        DEFAULT_INSTANCE = descriptionMessage;
        GeneratedMessageLite.registerDefaultInstance(DescriptionMessage.class, descriptionMessage);
    }

    private DescriptionMessage() {
    }

    public static DescriptionMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DescriptionMessage();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0002\u0002\u0001\u0000\u0000\u0000\u0002\u0208", new Object[]{"description_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<DescriptionMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (DescriptionMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static final class Builder extends GeneratedMessageLite.Builder<DescriptionMessage, Builder> implements MessageOrBuilder {
        private Builder() {
            super(DescriptionMessage.getDefaultInstance());
        }
    }
}
