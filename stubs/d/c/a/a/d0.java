// Part of the billing stand-in (the library is not served): the acknowledge call run on the client's
// executor. No billing service exists here: it answers disconnected, on the main thread.
package d.c.a.a;

import java.util.concurrent.Callable;

public final class d0 implements Callable<Void> {

    private final d_2 client;
    private final b listener;

    public d0(d_2 client, a params, b listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        client.post(() -> listener.a(v.l));
        return null;
    }
}
