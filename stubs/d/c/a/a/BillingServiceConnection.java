// Part of the billing stand-in (the library is not served): the client's connection to the store's billing
// service, with the fields MainActivity's onDestroy clears (a the lock, b_3 disconnected, c the listener).
// No billing service exists here; should one ever connect, it is reported unavailable.
package d.c.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.BillingClientStateListener;

public final class BillingServiceConnection implements ServiceConnection {

    public final Object a = new Object();
    public boolean b_3;
    public BillingClientStateListener c;

    BillingServiceConnection(BillingClientStateListener listener) {
        c = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (a) {
            if (c != null) {
                c.onBillingSetupFinished(v.c);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (a) {
            if (c != null) {
                c.onBillingServiceDisconnected();
            }
        }
    }
}
