// Stand-in for Google+ PersonBuffer (no Play services here); a plain type.
package b.h.b.c.o.f.a;

public interface b_2 {
}
