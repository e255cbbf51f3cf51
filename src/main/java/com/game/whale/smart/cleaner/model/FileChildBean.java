/*
 * One selectable entry in a cleanup list: an app or file with its name, icon, size as a long, path
 * and a type code from the four constants, plus a check flag that can be toggled.
 */
package com.game.whale.smart.cleaner.model;

import android.graphics.drawable.Drawable;

public class FileChildBean {

    /**
     * Codes 0 to 3 are stored in fileType, but the constructor and setFileType accept any int
     * without checking the range.
     */
    public static final int TYPE_APKS = 0;
    public static final int TYPE_CACHE = 1;
    public static final int TYPE_DOWNLOAD = 2;
    public static final int TYPE_LARGE = 3;

    private String appName;
    private Drawable appIcon;

    /**
     * The size is taken as given by the constructor and has no setter, so it is fixed for each
     * instance.
     */
    private long cacheSize;
    private String packageName;


    /**
     * 描述文件类型
     * 0：代表TYPE_APKS
     * 1：代表TYPE_CACHE
     * 2：代表TYPE_DOWNLOAD
     * 3：代表TYPE_LARGE
     */
    private int fileType;


    /**
     * 子项目是否已经选择
     */
    private boolean isCheck;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * The parameters put packageName before appName, unlike the field order, and both are strings,
     * so swapping them still compiles.
     */
    public FileChildBean(String packageName, String appName, Drawable appIcon, long cacheSize, int fileType, String filepath, boolean isCheck) {
        this.packageName = packageName;
        this.appName = appName;
        this.appIcon = appIcon;
        this.cacheSize = cacheSize;
        this.fileType = fileType;
        this.filePath = filepath;
        this.isCheck = isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private String filePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
