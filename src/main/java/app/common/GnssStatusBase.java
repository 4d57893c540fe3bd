package app.common;

/**
 * Base of the GNSS status wrappers (androidx.core GnssStatusCompat); GpsStatusWrapper extends it.
 */
public abstract class GnssStatusBase {
}
