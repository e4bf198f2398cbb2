// Part of the billing stand-in (the library is not served): the plain buy-intent call, run on the client's
// executor. No billing service exists here: it answers disconnected.
package d.c.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class p_2 implements Callable<Bundle> {

    public p_2(d_2 client, j_2 skuDetails, String skuType) {
    }

    @Override
    public Bundle call() {
        return d_2.disconnectedBundle();
    }
}
