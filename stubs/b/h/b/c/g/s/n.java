// Stand-in for Play services' PendingResult (no Play services here); a plain type.
package b.h.b.c.g.s;

public interface n<T> {
}
