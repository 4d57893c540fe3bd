package app.common;

/**
 * Callbacks that receive an API call's result, or the exception it failed with (used by
 * ResultDispatcher).
 */
final class ResultCallbacks {
    private ResultCallbacks() {
    }

    abstract static class ApiExceptionDispatcher {
        abstract void onResult(Object value);

        /**
         * Static entry point: forwards value unchanged to onResult, whether it is a result or an
         * exception.
         */
        static void dispatch(ApiExceptionDispatcher dispatcher, Object value) {
            dispatcher.onResult(value);
        }
    }
}
