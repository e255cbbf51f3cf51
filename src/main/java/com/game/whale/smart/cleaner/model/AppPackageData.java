/*
 * Holds a snapshot of installed applications, read once from the package manager at construction
 * with no extra flags.
 */
package com.game.whale.smart.cleaner.model;

import android.content.Context;

import java.util.List;

public class AppPackageData {

    private List appList;

    public AppPackageData(Context context) {
        appList = context.getApplicationContext().getPackageManager()
                .getInstalledApplications(0);
    }
}
