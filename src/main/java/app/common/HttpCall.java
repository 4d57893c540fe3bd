package app.common;

/**
 * One HTTP call, as a ResponseCallback is told about it; it declares no members of its own.
 */
interface HttpCall {
}
