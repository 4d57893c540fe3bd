/*
 * Subclass of BridgeBase with a single constructor that takes BridgeOptions and has an empty body.
 */
package app.common;

class LegacyBridge extends BridgeBase {
   public LegacyBridge(BridgeOptions options) {
   }
}
