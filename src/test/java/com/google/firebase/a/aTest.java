/*
 * Checks that an a can be built around an al instance, and that passing null throws
 * NullPointerException.
 */
package com.google.firebase.a;

import static org.junit.Assert.assertThrows;

import com.google.android.gms.c.al;

import org.junit.Test;

public class aTest {

    @Test
    public void delegateMustNotBeNull() {
        new a(new al());
        assertThrows(NullPointerException.class, () -> new a(null));
    }
}
