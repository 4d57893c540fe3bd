package app.common;

/**
 * The connectivity states of a channel.
 */
@PublicEnum
public enum ConnectivityState {
  /**
   * Declaration order fixes ordinal() and compareTo, so reordering changes both.
   */
  CONNECTING,

  READY,

  TRANSIENT_FAILURE,

  IDLE,

  SHUTDOWN;
}
