/*
 * Wraps a non-null GpsStatus, takes an iterator over its satellites when it is built, and bases
 * equality and hashing on the wrapped status alone.
 */
package app.common;

import android.location.GpsStatus;

import java.util.Iterator;
import java.util.Objects;

@KeepSpec
class GpsStatusWrapper extends GnssStatusBase {
   public final Iterator satelliteIterator;
   public final GpsStatus gpsStatus;

   public GpsStatusWrapper(GpsStatus gpsStatus) {
      this.gpsStatus = Objects.requireNonNull(gpsStatus);
      // The iterator is created once, here, from the status's satellites at construction time, and
      // is not refreshed later.
      this.satelliteIterator = this.gpsStatus.getSatellites().iterator();
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof GpsStatusWrapper)) {
         return false;
      } else {
         GpsStatusWrapper that = (GpsStatusWrapper)other;
         // Two wrappers are equal when their wrapped statuses are equal; hashCode uses the same
         // status, so the two stay consistent.
         return this.gpsStatus.equals(that.gpsStatus);
      }
   }

   @Override
   public final int hashCode() {
      return this.gpsStatus.hashCode();
   }
}
