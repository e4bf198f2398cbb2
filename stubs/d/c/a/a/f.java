// Part of the billing stand-in (the library is not served): the purchase flow's parameters, as MainActivity
// sets them.
package d.c.a.a;

import java.util.ArrayList;

public final class f {

    public String a;
    /** Account id. */
    public String b;
    /** The SKU to replace and its purchase token. */
    public String c;
    public String d;
    /** Profile id. */
    public String e;
    /** Proration mode. */
    public int f;
    /** The SKUs to buy. */
    public ArrayList<j_2> g;
    /** VR purchase flow. */
    public boolean h;

    public f(Object unused) {
    }
}
