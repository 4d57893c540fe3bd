package app.common;

/**
 * Receives the draw that ScheduledDraw posts, with the three stored arguments.
 */
interface DrawTarget {
    /**
     * The arguments come in the order DrawArgs stores them: first, second, third.
     */
    void draw(Object first, Object second, Object third);
}
