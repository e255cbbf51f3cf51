/*
 * Describes one app for a task list, built from either an ApplicationInfo or a running process
 * record, with memory, pid, checked state and a label loaded on first use. The package manager
 * comes from the application context at construction and is used only by getTitle. Parcelling
 * carries the app info, memory, process record, title, flag and pid.
 */
package com.game.whale.smart.cleaner.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.CheckBox;

public class TaskBean implements Parcelable {

    private ApplicationInfo appItem = null;
    /**
     * Nothing in this class computes it; it stays 0 until set.
     */
    public long appMemory;

    public long getAppMemory() {
        return appMemory;
    }

    public void setAppMemory(long appMemory) {
        this.appMemory = appMemory;
    }

    private ActivityManager.RunningAppProcessInfo appRunInfo;
    private AppPackageData pkgInfo = null;
    private String title = null;
    private PackageManager packageManager;
    private boolean isChecked;
    private int appPid;
    private CheckBox checkBox;

    public int getAppPid() {
        return appPid;
    }

    public void setAppPid(int appPid) {
        this.appPid = appPid;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Leaves appItem null, so getIcon and getPackageName need setAppItem called first, and
     * getTitle returns null until then.
     */
    public TaskBean(Context context, ActivityManager.RunningAppProcessInfo appRunInfo) {
        this.appRunInfo = appRunInfo;
        this.packageManager = context.getApplicationContext().getPackageManager();
    }

    public TaskBean(Context context, ApplicationInfo appItem) {
        this.appItem = appItem;
        this.packageManager = context.getApplicationContext().getPackageManager();
    }

    public int getIcon() {
        return this.appItem.icon;
    }

    public AppPackageData getPkgInfo() {
        return this.pkgInfo;
    }

    public String getPackageName() {
        return this.appItem.packageName;
    }

    public String getTitle() {
        // The label is loaded once and cached; if loading throws, the exception is swallowed and
        // title stays null, so the next call tries again.
        if (this.title == null) {
            try {
                this.title = this.appItem.loadLabel(this.packageManager).toString();
            } catch (Exception e) {
            }
        }
        return this.title;
    }

    /**
     * True only when an ApplicationInfo is held, whichever constructor was used.
     */
    public boolean isProcess() {
        return this.appItem != null;
    }

    public ApplicationInfo getAppItem() {
        return appItem;
    }

    public void setAppItem(ApplicationInfo appItem) {
        this.appItem = appItem;
    }

    public ActivityManager.RunningAppProcessInfo getAppRunInfo() {
        return appRunInfo;
    }

    public void setAppRunInfo(ActivityManager.RunningAppProcessInfo appRunInfo) {
        this.appRunInfo = appRunInfo;
    }

    public void setPkgInfo(AppPackageData pkgInfo) {
        this.pkgInfo = pkgInfo;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor's read order field for field; pkgInfo,
        // packageManager and checkBox are not written and come back null.
        parcel.writeParcelable(appItem, i);
        parcel.writeLong(appMemory);
        parcel.writeParcelable(appRunInfo, i);
        parcel.writeString(title);
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeInt(appPid);
    }

    public TaskBean(){

    }

    public TaskBean(Parcel in){
        this.appItem = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.appMemory = in.readLong();
        this.appRunInfo = in.readParcelable(ActivityManager.RunningAppProcessInfo.class.getClassLoader());
        this.title = in.readString();
        this.isChecked = in.readByte() != 0;
        this.appPid = in.readInt();
    }

    public static final Parcelable.Creator<TaskBean> CREATOR = new Parcelable.Creator<TaskBean>() {
        @Override
        public TaskBean createFromParcel(Parcel parcel) {
            return new TaskBean(parcel);
        }

        @Override
        public TaskBean[] newArray(int i) {
            return new TaskBean[i];
        }
    };
}
