// Part of the billing stand-in (the library is not served): the acknowledge parameters (a the purchase token).
package d.c.a.a;

public final class a {

    public String a;

    public a(Object unused) {
    }
}
