package plus.api;

import b.h.b.c.g.c0.d0;
import b.h.b.c.g.s.k;
import b.h.b.c.g.s.n;
import b.h.b.c.g.s.p;
import b.h.b.c.g.s.t;

import java.util.Collection;

@Deprecated
public interface PeopleApi {
    @Deprecated
    b.h.b.c.o.f.a.a_2 getCurrentPerson(k client);

    @Deprecated
    @d0
    n<LoadResult> loadConnected(k client);

    @Deprecated
    @d0
    n<LoadResult> load(k client, String... personIds);

    @Deprecated
    @d0
    n<LoadResult> loadVisible(k client, String collection);

    /**
     * orderBy takes a SortOrder constant. pageToken can come from a previous result's
     * getNextPageToken.
     */
    @Deprecated
    @d0
    n<LoadResult> loadVisible(k client, int orderBy, String pageToken);

    @Deprecated
    @d0
    n<LoadResult> load(k client, Collection<String> collection);

    @Deprecated
    @d0
    interface LoadResult extends p, t {
        @Deprecated
        String getNextPageToken();

        @Deprecated
        b.h.b.c.o.f.a.b_2 getPersonBuffer();
    }

    /**
     * These are the values accepted by the orderBy argument of loadVisible.
     */
    @Deprecated
    interface SortOrder {
        @Deprecated
        int ASCENDING = 0;

        @Deprecated
        int DESCENDING = 1;
    }
}
