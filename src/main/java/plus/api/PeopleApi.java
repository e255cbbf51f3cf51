/*
 * Declares deprecated person lookups through a GoogleApiClient. Each load variant delivers its
 * answer later as a PendingResult of LoadResult, which pairs a person buffer with a next-page
 * token.
 */
package plus.api;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.util.VisibleForTesting;

import java.util.Collection;

@Deprecated
public interface PeopleApi {
    /**
     * Returns its value directly rather than through a PendingResult, unlike every load method
     * below.
     */
    @Deprecated
    b.h.b.c.o.f.a.a_2 getCurrentPerson(GoogleApiClient client);

    @Deprecated
    @VisibleForTesting
    PendingResult<LoadResult> loadConnected(GoogleApiClient client);

    @Deprecated
    @VisibleForTesting
    PendingResult<LoadResult> load(GoogleApiClient client, String... personIds);

    @Deprecated
    @VisibleForTesting
    PendingResult<LoadResult> loadVisible(GoogleApiClient client, String collection);

    @Deprecated
    @VisibleForTesting
    PendingResult<LoadResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken);

    @Deprecated
    @VisibleForTesting
    PendingResult<LoadResult> load(GoogleApiClient client, Collection<String> collection);

    /**
     * As a Result it carries a Status, and as a Releasable it holds resources that the caller
     * frees by calling release().
     */
    @Deprecated
    @VisibleForTesting
    interface LoadResult extends Releasable, Result {
        @Deprecated
        String getNextPageToken();

        @Deprecated
        b.h.b.c.o.f.a.b_2 getPersonBuffer();
    }

    @Deprecated
    interface SortOrder {
        @Deprecated
        int ASCENDING = 0;

        @Deprecated
        int DESCENDING = 1;
    }
}
