package app.common;

/**
 * Holds the handler that SendMessageTask passes its message to.
 */
final class MessageDispatcher {
    /**
     * Must be set before a message is sent; nothing here checks it for null.
     */
    public MessageHandler handler;

    interface MessageHandler {
        void sendMessage(Object message);
    }
}
