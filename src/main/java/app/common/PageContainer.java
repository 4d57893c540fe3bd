package app.common;

/**
 * The view that shows the pages of a PagerAdapterBase; the adapter calls nothing on it.
 */
public interface PageContainer {
}
