package plus.api;

import androidx.annotation.RequiresPermission;

import b.h.b.c.g.s.k;
import b.h.b.c.g.s.n;

import com.google.android.gms.common.api.Status;

@Deprecated
public interface AccountApi {
    /**
     * Callers must hold the GET_ACCOUNTS permission before asking for the account name.
     */
    @Deprecated
    @RequiresPermission("android.permission.GET_ACCOUNTS")
    String getAccountName(k client);

    @Deprecated
    void clearDefaultAccount(k client);

    @Deprecated
    n<Status> revokeAccessAndDisconnect(k client);
}
