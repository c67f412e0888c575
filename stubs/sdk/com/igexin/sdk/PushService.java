// Stand-in for GeTui push (com.igexin.sdk.PushService): no registry serves it. The app subclasses it
// as its push service; nothing is connected, so it does no work.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
