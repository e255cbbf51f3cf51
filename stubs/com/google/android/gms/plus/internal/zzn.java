// Stand-in for the Google+ session values (no Play services here); it keeps what it is built with.
package com.google.android.gms.plus.internal;

public class zzn {
    private final String accountName;
    private final String[] scopes;
    private final String[] actions;
    private final String authPackageName;
    private final String callingPackageName;

    /**
     * Features, application name and extras are dropped here; the real session keeps them.
     */
    public zzn(String accountName, String[] scopes, String[] actions, String[] features, String authPackageName,
            String callingPackageName, String applicationName, PlusCommonExtras extras) {
        this.accountName = accountName;
        this.scopes = scopes;
        this.actions = actions;
        this.authPackageName = authPackageName;
        this.callingPackageName = callingPackageName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String[] getScopes() {
        return scopes;
    }

    public String[] getActions() {
        return actions;
    }

    public String getAuthPackageName() {
        return authPackageName;
    }

    public String getCallingPackageName() {
        return callingPackageName;
    }
}
