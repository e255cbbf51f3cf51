// Stand-in for a Play services scope helper (no Play services here); scopes to a String array.
package b.h.b.c.g.c0;

import java.util.Collection;

public class z {
    public static String[] c(Collection<String> scopes) {
        return scopes.toArray(new String[0]);
    }
}
