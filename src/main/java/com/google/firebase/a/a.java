/*
 * Wraps one al instance: the constructor passes it to a static method of
 * com.google.android.gms.common.internal.c, then keeps it in a final field.
 */
package com.google.firebase.a;

import com.google.android.gms.c.al;

public final class a {
    private final al a;

    public static class c {
        protected c() {
        }
    }

    public static class b {
        protected b() {
        }
    }

    public static class a_2 {
        protected a_2() {
        }
    }

    public a(al delegate) {
        com.google.android.gms.common.internal.c.a(delegate);
        this.a = delegate;
    }
}
