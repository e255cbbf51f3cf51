// Stand-in for the Google+ client (no Play services here); it keeps what it is built with.
package b.h.b.c.o.e;

import android.content.Context;
import android.os.Looper;

import b.h.b.c.g.s.a_2;
import b.h.b.c.g.s.k;
import b.h.b.c.g.w.f_2;

import com.google.android.gms.plus.internal.zzn;

public class h_2 implements a_2.f_2 {
    private final Context context;
    private final f_2 settings;
    private final zzn session;
    private final k.b_2 connectedListener;
    private final k.c_2 connectionFailedListener;

    public h_2(Context context, Looper looper, f_2 settings, zzn session, k.b_2 connectedListener,
            k.c_2 connectionFailedListener) {
        this.context = context;
        this.settings = settings;
        this.session = session;
        this.connectedListener = connectedListener;
        this.connectionFailedListener = connectionFailedListener;
    }

    public Context getContext() {
        return context;
    }

    public f_2 getSettings() {
        return settings;
    }

    public zzn getSession() {
        return session;
    }

    public k.b_2 getConnectedListener() {
        return connectedListener;
    }

    public k.c_2 getConnectionFailedListener() {
        return connectionFailedListener;
    }
}
