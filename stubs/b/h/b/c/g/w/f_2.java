// Stand-in for Play services' ClientSettings (no Play services here); the account and scopes a client is built for.
package b.h.b.c.g.w;

import android.accounts.Account;

import java.util.Set;

public class f_2 {
    private final Account account;
    private final Set<String> scopes;

    public f_2(Account account, Set<String> scopes) {
        this.account = account;
        this.scopes = scopes;
    }

    public Account d() {
        return account;
    }

    public Set<String> e() {
        return scopes;
    }
}
