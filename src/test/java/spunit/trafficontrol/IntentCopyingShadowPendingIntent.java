package spunit.trafficontrol;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Android hands a PendingIntent's Intent to the system, which keeps a copy of it; Robolectric's
 * shadow keeps the caller's object, so an Intent reused for several alarms would show only its
 * last extras. This shadow keeps a copy, as the device does.
 */
@Implements(PendingIntent.class)
public class IntentCopyingShadowPendingIntent extends ShadowPendingIntent {
    @Implementation
    protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
    }
}
