package unnamed;

import android.content.Intent;

import com.obvelia.CommonBroadcastReceiver;

/**
 * Told of the broadcasts a CommonBroadcastReceiver was registered for (the reader: battery level).
 */
public interface BookReadView {
    /**
     * The receiver argument tells which registration the broadcast came through.
     */
    void onReceiveBroadcast(CommonBroadcastReceiver receiver, Intent intent);
}
