// Part of the billing stand-in (the library is not served): the acknowledge call's time-out action.
package d.c.a.a;

public final class h0 implements Runnable {

    private final b listener;

    public h0(b listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(v.m);
    }
}
