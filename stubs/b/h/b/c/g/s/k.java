// Stand-in for Play services' GoogleApiClient (no Play services here); a plain type.
package b.h.b.c.g.s;

public interface k {
    /** Connection callbacks. */
    interface b_2 {
    }

    /** Connection-failed listener. */
    interface c_2 {
    }
}
