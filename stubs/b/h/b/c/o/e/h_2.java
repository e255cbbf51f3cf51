// Stand-in for the Google+ client (no Play services here); it keeps what it is built with and never connects.
package b.h.b.c.o.e;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.internal.zzn;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public class h_2 implements Api.Client {
    private final Context context;
    private final ClientSettings settings;
    private final zzn session;
    private final GoogleApiClient.ConnectionCallbacks connectedListener;
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener;

    /**
     * The looper is not kept, and both listeners are only stored and never called, whereas a real
     * Play services client reports connection results through them.
     */
    public h_2(Context context, Looper looper, ClientSettings settings, zzn session,
            GoogleApiClient.ConnectionCallbacks connectedListener,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.settings = settings;
        this.session = session;
        this.connectedListener = connectedListener;
        this.connectionFailedListener = connectionFailedListener;
    }

    public Context getContext() {
        return context;
    }

    public ClientSettings getSettings() {
        return settings;
    }

    public zzn getSession() {
        return session;
    }

    public GoogleApiClient.ConnectionCallbacks getConnectedListener() {
        return connectedListener;
    }

    public GoogleApiClient.OnConnectionFailedListener getConnectionFailedListener() {
        return connectionFailedListener;
    }

    // What Api.Client asks for; with no Play services to reach, the client stays disconnected.
    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
    }

    @Override
    public boolean requiresAccount() {
        return true;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return true;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return null;
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
