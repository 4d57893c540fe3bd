package app.common;

/**
 * The context a task runs in.
 */
interface ExecutionContext {
}
