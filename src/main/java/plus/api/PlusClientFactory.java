package plus.api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.util.ScopeUtil;
import b.h.b.c.o.e.h_2;

import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzn;

public final class PlusClientFactory extends Api.AbstractClientBuilder {
  @Override
  public final int getPriority() {
    return API_PRIORITY_PLUS;
  }

  @Override
  public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object optionsObj,
      GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    // A non-null options object of any other type throws ClassCastException here.
    PlusOptions.Builder builder = (PlusOptions.Builder) optionsObj;
    // Fall back to default options when none were supplied
    if (builder == null) {
      builder = new PlusOptions.Builder(null);
    }

    // Reads clientSettings.getAccount().name, so the settings must hold an account. The context's
    // package name is passed twice. The contents of visibleActions are copied into a new String array.
    return new h_2(context, looper, clientSettings, new zzn(clientSettings.getAccount().name,
        ScopeUtil.toScopeString(clientSettings.getRequiredScopes()), builder.visibleActions.toArray(new String[0]),
        new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()),
        connectedListener, connectionFailedListener);
  }
}
