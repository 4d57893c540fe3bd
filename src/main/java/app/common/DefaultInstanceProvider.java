package app.common;

/**
 * A value that knows its default instance; TextFormatPrinter skips values equal to it.
 */
interface DefaultInstanceProvider {
    /**
     * Compared by equality, so the returned value needs a matching equals.
     */
    Object defaultInstance();
}
