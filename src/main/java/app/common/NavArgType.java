package app.common;

/**
 * The type of a navigation argument (used by FunctionDispatcher).
 */
abstract class NavArgType {
}
