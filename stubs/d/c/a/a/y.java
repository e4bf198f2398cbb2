// Part of the billing stand-in (the library is not served): the purchases-updated receiver, with the
// listener (a), whether it is registered (b_3) and its manager (c). No store sends updates here.
package d.c.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class y extends BroadcastReceiver {

    public final i_2 a;
    public boolean b_3;
    public final x c;

    y(x manager, i_2 listener) {
        c = manager;
        a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        d.f.b.b.i.m.b.h("BillingClient", "No store here: purchases update ignored.");
    }
}
