/*
 * Holds the PushService that created it, so a client binding to that service gets it back through
 * getService.
 */
package unnamed;

import android.os.Binder;

import com.obvelia.PushService;

/**
 * Hands a bound client its PushService.
 */
public class PushServiceBinder extends Binder {
    private final PushService service;

    public PushServiceBinder(PushService service) {
        this.service = service;
    }

    public PushService getService() {
        return service;
    }
}
