/*
 * Holds one app for a whitelist screen: package name, display name, icon and whether it is
 * selected, all set in the constructor and changeable through setters.
 */
package com.game.whale.smart.cleaner.model;

import android.graphics.drawable.Drawable;

public class WhitelistBean {
    /**
     * icon
     */
    private Drawable appIcon;
    /**
     * 软件名称
     */
    private String appName;

    /**
     * 包名
     */
    private String pkgName;

    /**
     * 是否已经选择
     */
    private boolean isCheck;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public boolean isCheck() {
        return isCheck;
    }


    /**
     * Takes the package name first and the display name second, unlike the field order; both are
     * strings, so swapping them still compiles.
     */
    public WhitelistBean(String pkgName, String appName, Drawable appIcon, boolean isCheck) {
        this.appName = appName;
        this.pkgName = pkgName;
        this.appIcon = appIcon;
        this.isCheck = isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }


    /**
     * 设置图标
     */
    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }


}
