// Part of the billing stand-in (the library is not served): the buy-intent call with extra params, run on
// the client's executor. No billing service exists here: it answers disconnected.
package d.c.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class n_2 implements Callable<Bundle> {

    public n_2(d_2 client, int apiVersion, j_2 skuDetails, String skuType, f params, Bundle extraParams) {
    }

    @Override
    public Bundle call() {
        return d_2.disconnectedBundle();
    }
}
