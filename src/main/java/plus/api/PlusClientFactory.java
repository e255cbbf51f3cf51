package plus.api;

import android.content.Context;
import android.os.Looper;

import b.h.b.c.g.c0.z;
import b.h.b.c.g.s.k;
import b.h.b.c.g.w.f_2;
import b.h.b.c.o.e.h_2;

import com.google.android.gms.plus.internal.PlusCommonExtras;
import com.google.android.gms.plus.internal.zzn;

public final class PlusClientFactory extends b.h.b.c.g.s.a_2.a_3 {
  @Override
  public final int b() {
    return 2;
  }

  @Override
  public final b.h.b.c.g.s.a_2.f_2 c(Context context, Looper looper, f_2 clientSettings, Object optionsObj, k.b_2 connectedListener,
                               k.c_2 connectionFailedListener) {
    // A non-null options object of any other type throws ClassCastException here.
    PlusOptions.Builder builder = (PlusOptions.Builder) optionsObj;
    // Fall back to default options when none were supplied
    if (builder == null) {
      builder = new PlusOptions.Builder(null);
    }

    // Reads clientSettings.d().name, so d() must not return null. The context's package name is
    // passed twice. The contents of visibleActions are copied into a new String array.
    return new h_2(context, looper, clientSettings, new zzn(clientSettings.d().name, z.c(clientSettings.e()),
        builder.visibleActions.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null,
        new PlusCommonExtras()), connectedListener, connectionFailedListener);
  }
}
