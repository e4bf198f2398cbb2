// Stand-in for the billing library's client implementation (the library is not served), with the fields
// MainActivity's billing lines read and write. No store service exists here: nothing is ever bound, so a()
// (isReady) stays false and every call that needs the service answers disconnected or unavailable.
package d.c.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d_2 extends BillingClient {

    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** The library version told to the service. */
    public final String b_3 = "stand-in";
    /** The purchases-updated broadcast manager. */
    public final x d_5;
    public final Context e;
    /** The billing service: never bound here. */
    public Object f;
    public BillingServiceConnection g;
    /** What the service supports: subscriptions, their update, buy-intent extra params, API 9. */
    public boolean h;
    public boolean i;
    public boolean j;
    public boolean l;
    /** Pending purchases enabled. */
    public final boolean p;
    public ExecutorService q;
    /** The account name for the buy intent. */
    public String r;
    /** Receives the purchase screen's result: no purchase screen exists here. */
    public final ResultReceiver s;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public d_2(boolean enablePendingPurchases, Context context, i_2 listener) {
        p = enablePendingPurchases;
        e = context.getApplicationContext();
        d_5 = new x(e, listener);
        s = new ResultReceiver(mainHandler);
    }

    @Override
    public boolean a() {
        return a == 2 && f != null && g != null;
    }

    /** A connection to the billing service reporting to the listener. */
    public BillingServiceConnection a(BillingClientStateListener listener, Object unused) {
        return new BillingServiceConnection(listener);
    }

    /** Hands the result to the purchases-updated listener, without purchases. */
    public void b(BillingResult result) {
        d_5.b_3.a.f(result, null);
    }

    /** Runs the call on the client's executor; onTimeout runs if it is not done in time. */
    public <T> Future<T> c(Callable<T> call, long timeoutMillis, Runnable onTimeout) {
        if (q == null) {
            q = Executors.newCachedThreadPool();
        }
        try {
            Future<T> future = q.submit(call);
            mainHandler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    d.f.b.b.i.m.b.h("BillingClient", "Async task is taking too long, cancel it!");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, (long) (timeoutMillis * 0.95));
            return future;
        } catch (Exception ex) {
            d.f.b.b.i.m.b.h("BillingClient", "Async task throws exception " + ex);
            return null;
        }
    }

    /** The result for a call that could not be run. */
    public BillingResult e() {
        return a == 0 || a == 3 ? v.l : v.j;
    }

    /** Runs the action on the main thread, where listeners are answered. */
    void post(Runnable action) {
        mainHandler.post(action);
    }

    /** The service's answer to a buy-intent call: it is disconnected. */
    static Bundle disconnectedBundle() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", v.l.a);
        answer.putString("DEBUG_MESSAGE", v.l.b);
        return answer;
    }
}
