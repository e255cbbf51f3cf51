// Stand-in for Google+ Person (no Play services here); a plain type.
package b.h.b.c.o.f.a;

public interface a_2 {
}
