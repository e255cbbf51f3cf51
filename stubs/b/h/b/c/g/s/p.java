// Stand-in for Play services' Releasable (no Play services here); a plain type.
package b.h.b.c.g.s;

public interface p {
}
