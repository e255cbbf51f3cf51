// Stand-in for Play services' Result (no Play services here); a plain type.
package b.h.b.c.g.s;

public interface t {
}
