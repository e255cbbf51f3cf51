/*
 * Persists a list of strings as a JSON array under one key in its own preferences file, separate
 * from SettingsStore's. Each change reads the full list, edits it and writes it all back;
 * getWhitelist's null for a never-saved list is what the add and remove paths branch on.
 */
package app.booster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhitelistStore {
    private static final String PREFS_NAME = "MyPreferences";
    private static final String WHITELIST_KEY = "whitelist";

    public void addToWhitelist(Context context, String entry) {
        ArrayList<String> whitelist = getWhitelist(context);
        if (whitelist == null) {
            whitelist = new ArrayList<>();
        }
        // Duplicates are appended again, and removeFromWhitelist drops only the first match.
        whitelist.add(entry);
        saveWhitelist(context, whitelist);
    }

    public ArrayList<String> getWhitelist(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!sharedPreferences.contains(WHITELIST_KEY)) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(sharedPreferences.getString(WHITELIST_KEY, null), String[].class)));
    }

    public void removeFromWhitelist(Context context, String entry) {
        ArrayList<String> whitelist = getWhitelist(context);
        if (whitelist != null) {
            whitelist.remove(entry);
            saveWhitelist(context, whitelist);
        }
    }

    public void saveWhitelist(Context context, List<String> list) {
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        edit.putString(WHITELIST_KEY, new Gson().toJson(list));
        // apply writes to disk asynchronously, unlike SettingsStore's commit, while later reads
        // see the new value at once.
        edit.apply();
    }
}
