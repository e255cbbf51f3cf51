// Stand-in for Play services' Status (no Play services here); a plain type.
package com.google.android.gms.common.api;

public class Status {
}
