package app.common;

/**
 * Super-interface of EmitterInterface; it has no members.
 */
public interface EmitterBase {
}
