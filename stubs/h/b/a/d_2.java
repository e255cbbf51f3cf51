// Stand-in for an outside marker annotation put on ad methods and parameters (no ad library here); it means nothing.
package h.b.a;

public @interface d_2 {
}
