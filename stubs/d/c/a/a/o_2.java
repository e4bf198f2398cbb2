// Part of the billing stand-in (the library is not served): the owned-purchases query, run on the client's
// executor. No billing service exists here: it answers disconnected and no purchases.
package d.c.a.a;

import java.util.concurrent.Callable;

public final class o_2 implements Callable<h_2.a> {

    public o_2(d_2 client, String skuType) {
    }

    @Override
    public h_2.a call() {
        return new h_2.a(v.l, null);
    }
}
