/*
 * Wraps one send of a stored message to the dispatcher's handler as a Runnable, so that the send
 * happens whenever the task is run.
 */
package app.common;

class SendMessageTask implements Runnable {
    public final MessageDispatcher owner;
    public final Object message;

    public SendMessageTask(MessageDispatcher messageDispatcher, Object obj) {
        this.owner = messageDispatcher;
        this.message = obj;
    }

    @Override
    public final void run() {
        owner.handler.sendMessage(message);
    }
}
