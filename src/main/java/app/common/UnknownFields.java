package app.common;

/**
 * Fields a message kept without knowing them: parallel tags and values, of which the first count
 * are in use.
 */
final class UnknownFields {
    /**
     * Must stay at most tags.length and values.length; index i pairs tags[i] with values[i].
     */
    public int count;
    public int[] tags = new int[0];
    public Object[] values = new Object[0];
}
