// Stand-in for Google+ PlusCommonExtras (no Play services here); a plain type.
package com.google.android.gms.plus.internal;

public class PlusCommonExtras {
}
