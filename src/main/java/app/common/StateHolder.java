package app.common;

/**
 * Holder that states are bound to (DelegatingState, ConcreteState); it has no members of its own.
 */
class StateHolder {
}
