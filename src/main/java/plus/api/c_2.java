package plus.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The options PlusClientFactory accepts.
 */
public final class c_2 {
    /**
     * Builder of the options; b_4 holds the visible actions the Plus session is built with.
     */
    public static final class a_2 {
        final Set<String> b_4;

        /** actions may be null: the session then gets none. */
        public a_2(Collection<String> actions) {
            b_4 = actions == null ? new HashSet<>() : new HashSet<>(actions);
        }
    }
}
