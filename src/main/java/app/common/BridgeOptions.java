package app.common;

/**
 * Options handed to LegacyBridge, which does not read them.
 */
class BridgeOptions {
}
