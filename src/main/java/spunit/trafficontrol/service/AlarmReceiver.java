/*
 * Forwards each alarm broadcast to MediaPlayerService. It copies the "id", "name" and "isOneMin"
 * extras into a service-start intent, so the sound plays in a service rather than in the
 * short-lived receiver.
 */
package spunit.trafficontrol.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlarmReceiver extends BroadcastReceiver {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing keys read as 0, null and false.
		Bundle bundle = intent.getExtras();
		int id = bundle.getInt("id");
		String name = bundle.getString("name");
		boolean isOneMin = bundle.getBoolean("isOneMin");
		Intent service = new Intent(context, MediaPlayerService.class);
		service.putExtra("id", id);
		service.putExtra("name", name);
		service.putExtra("isOneMin", isOneMin);
		context.startService(service);
	}

}
