// Stand-in for a Play services marker annotation (no Play services here); it means nothing.
package b.h.b.c.g.c0;

public @interface d0 {
}
