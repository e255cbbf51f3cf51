/*
 * A plain holder that is filled by setters and read through getters. Nothing ties appTotal to the
 * size of appItems, so whoever builds a group sets both.
 */
package com.game.whale.smart.cleaner.model;

import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * One group of the app manager list: type 0 holds user apps, type 1 system apps.
 */
public class AppGroupBean {
    private String title;
    private int type;
    private List<ApplicationInfo> appItems;
    private int appTotal;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so changes made through it change this group.
     */
    public List<ApplicationInfo> getAppItems() {
        return appItems;
    }

    public void setAppItems(List<ApplicationInfo> appItems) {
        this.appItems = appItems;
    }

    public int getAppTotal() {
        return appTotal;
    }

    public void setAppTotal(int appTotal) {
        this.appTotal = appTotal;
    }
}
