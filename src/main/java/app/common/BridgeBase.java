package app.common;

/**
 * Base of LegacyBridge; it has no members of its own.
 */
class BridgeBase {
}
