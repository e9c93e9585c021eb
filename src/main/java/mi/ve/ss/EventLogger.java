/*
 * Writes each event at info level under the EventLogger tag.
 */
package mi.ve.ss;

import android.util.Log;

/**
 * Writes the app's events to the Android log.
 */
public class EventLogger {

    public static void log(String event) {
        Log.i("EventLogger", event);
    }
}
