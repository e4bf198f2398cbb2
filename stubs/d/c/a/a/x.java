// Part of the billing stand-in (the library is not served): the broadcast manager holding the context (a)
// and the purchases-updated receiver (b_3); a() unregisters it.
package d.c.a.a;

import android.content.Context;

public final class x {

    public final Context a;
    public final y b_3;

    x(Context context, i_2 listener) {
        a = context;
        b_3 = new y(this, listener);
    }

    public void a() {
        if (b_3.b_3) {
            a.unregisterReceiver(b_3);
            b_3.b_3 = false;
        }
    }
}
