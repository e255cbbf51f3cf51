package plus.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The options PlusClientFactory accepts.
 */
public final class PlusOptions {
    /**
     * Builder of the options: the visible actions the Plus session is built with.
     */
    public static final class Builder {
        final Set<String> visibleActions;

        /** actions may be null: the session then gets none. */
        public Builder(Collection<String> actions) {
            // The HashSet copy means later changes to the caller's collection don't reach the
            // options, and duplicate actions collapse.
            visibleActions = actions == null ? new HashSet<>() : new HashSet<>(actions);
        }
    }
}
