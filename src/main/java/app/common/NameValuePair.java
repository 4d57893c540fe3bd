/*
 * Holds a message with a string name in field 1 and a ValueData value in field 2. One default
 * instance is built when the class loads and registered with LiteMessage. dynamicMethod hands the
 * runtime new instances, builders, schema data and the shared parser.
 */
package app.common;

public final class NameValuePair extends LiteMessage<NameValuePair, NameValuePair.Builder> implements NameValuePairOrBuilder {
    private static final NameValuePair DEFAULT_INSTANCE;
    public static final int NAME_FIELD_NUMBER = 1;
    private static volatile MessageParser<NameValuePair> PARSER = null;
    public static final int VALUE_FIELD_NUMBER = 2;
    /**
     * Presence bits for the message's fields; the schema info names this field first.
     */
    private int bitField0_;
    private ValueData value_;
    /**
     * Starts as an empty string, not null, so the default instance reports an empty name.
     */
    private String name_ = "";

    public static final class Builder extends LiteMessage.Builder<NameValuePair, NameValuePair.Builder> implements NameValuePairOrBuilder {
        private Builder() {
            super(NameValuePair.getDefaultInstance());
        }
    }

    static {
        // The default instance must exist before registration, because the registered object and
        // DEFAULT_INSTANCE are the same one.
        NameValuePair nameValuePair = new NameValuePair();
        DEFAULT_INSTANCE = nameValuePair;
        LiteMessage.registerDefault(NameValuePair.class, nameValuePair);
    }

    private NameValuePair() {
    }

    public static NameValuePair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    // Answers the message runtime's requests for instances, builders, schema info and the parser.
    @Override
    public final Object dynamicMethod(LiteMessage.Operation operation, LiteMessage message) {
        switch (operation) {
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports the message as initialized, so nothing is memoized and the set
                // request below does nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            case BUILD_MESSAGE_INFO:
                // The array names the fields by their Java names, so it must change whenever a
                // field is renamed.
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "name_", "value_"});
            case NEW_MUTABLE_INSTANCE:
                return new NameValuePair();
            case NEW_BUILDER:
                return new Builder();
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: PARSER is volatile, so the parser is created at most
                // once and other threads see it fully built.
                MessageParser<NameValuePair> parser = PARSER;
                if (parser == null) {
                    synchronized (NameValuePair.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new LiteMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
