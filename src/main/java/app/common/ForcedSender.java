/*
 * Schedules an event through the transport runtime's scheduler, but only for TransportImpl
 * transports; any other transport only produces a warning log.
 */
package app.common;

import android.util.Log;

public final class ForcedSender {
    private ForcedSender() {
    }

    public static void send(Transport transport, Event event) {
        if (transport instanceof TransportImpl) {
            TransportRuntime.getInstance().scheduler.schedule(((TransportImpl) transport).factory.createEvent(event), 1);
        } else {
            String str = LogTags.forName("ForcedSender");
            // Level 5 is Log.WARN, so the message is formatted only when warnings are enabled for
            // this tag.
            if (Log.isLoggable(str, 5)) {
                Log.w(str, String.format("Expected instance of `TransportImpl`, got `%s`.", new Object[]{transport}));
            }
        }
    }
}
