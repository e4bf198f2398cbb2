// Part of the billing stand-in (the library is not served): the SKU-details query's time-out action.
package d.c.a.a;

public final class b0 implements Runnable {

    private final k_2 listener;

    public b0(k_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(v.m, null);
    }
}
