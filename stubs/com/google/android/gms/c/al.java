// Stand-in for a Google Play services class that com.google.firebase.a.a delegates to; nothing is
// called on it.
package com.google.android.gms.c;

public class al {
}
