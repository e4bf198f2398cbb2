// Part of the billing stand-in (the library is not served): the SKU-details query run on the client's
// executor. No billing service exists here: it answers disconnected and no SKUs, on the main thread.
package d.c.a.a;

import java.util.List;
import java.util.concurrent.Callable;

public final class z implements Callable<Void> {

    private final d_2 client;
    private final k_2 listener;

    public z(d_2 client, String skuType, List<String> skus, String unused, k_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.a(v.l, null));
        return null;
    }
}
