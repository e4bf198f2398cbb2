// Part of the billing stand-in (the library is not served): the buy-intent call for replacing a SKU, run on
// the client's executor. No billing service exists here: it answers disconnected.
package d.c.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class m_2 implements Callable<Bundle> {

    public m_2(d_2 client, f params, j_2 skuDetails) {
    }

    @Override
    public Bundle call() {
        return d_2.disconnectedBundle();
    }
}
