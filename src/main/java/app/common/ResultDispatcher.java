/*
 * Runnable that captures a dispatcher and a value, so the static dispatch call runs on whichever
 * thread later executes run.
 */
package app.common;

class ResultDispatcher implements Runnable {
    public final ResultCallbacks.ApiExceptionDispatcher dispatcher;
    public final Object value;

    public ResultDispatcher(ResultCallbacks.ApiExceptionDispatcher apiExceptionDispatcher, Object value) {
        this.dispatcher = apiExceptionDispatcher;
        this.value = value;
    }

    @Override
    public final void run() {
        ResultCallbacks.ApiExceptionDispatcher.dispatch(this.dispatcher, this.value);
    }
}
