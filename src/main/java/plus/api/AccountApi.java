/*
 * Declares deprecated account calls on a GoogleApiClient; only revoking access reports its outcome
 * asynchronously, through a PendingResult of Status.
 */
package plus.api;

import androidx.annotation.RequiresPermission;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

@Deprecated
public interface AccountApi {
    /**
     * Lint flags any caller that doesn't hold the GET_ACCOUNTS permission.
     */
    @Deprecated
    @RequiresPermission("android.permission.GET_ACCOUNTS")
    String getAccountName(GoogleApiClient client);

    @Deprecated
    void clearDefaultAccount(GoogleApiClient client);

    @Deprecated
    PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client);
}
