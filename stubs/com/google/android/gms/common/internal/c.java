// Stand-in for Google Play services' argument checks: a(x) refuses null and hands x back.
package com.google.android.gms.common.internal;

public final class c {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
