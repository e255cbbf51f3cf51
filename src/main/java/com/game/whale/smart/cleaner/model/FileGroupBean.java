/*
 * A titled group of FileChildBean entries with a total, a checked flag and a type code that can be
 * sent through a Parcel. Only the title, total, flag and type are written; on the receiving side
 * the child list starts as a new empty list from the field initializer.
 */
package com.game.whale.smart.cleaner.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FileGroupBean implements Parcelable {

    /**
     * Type codes for the type field: 1 marks cache groups and 0 file groups; setType does not
     * restrict values to these two.
     */
    public static final int TYPE_CACHE = 1;

    public static final int TYPE_FILE = 0;

    private String groupTitle;
    private long groupTotal;

    public List<FileChildBean> getFileChildBeans() {
        return fileChildBeans;
    }

    /**
     * Starts as an empty list, so getFileChildBeans returns null only after setFileChildBeans is
     * given null. The getter hands back the live list, so a caller's changes alter this group.
     */
    private List<FileChildBean> fileChildBeans = new ArrayList<>();
    /**
     * 标记该条目是否已被选中
     */
    private boolean isCheck;

    private int type;


    public String getGroupTitle() {
        return groupTitle;
    }

    public long getGroupTotal() {
        return groupTotal;
    }


    public void setGroupTitle(String groupName) {
        this.groupTitle = groupName;
    }

    public void setGroupTotal(long groupTotal) {
        this.groupTotal = groupTotal;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setFileChildBeans(List<FileChildBean> fileChildBeans) {
        this.fileChildBeans = fileChildBeans;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 描述内容
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 打包数据（不包含子项列表）
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(groupTitle);
        parcel.writeLong(groupTotal);
        // The boolean is stored as one byte, 1 or 0; the Parcel constructor must read the fields
        // in exactly this order.
        parcel.writeByte((byte) (isCheck?1 :0));
        parcel.writeInt(type);
    }

    public FileGroupBean(){}

    public FileGroupBean(Parcel parcel){
        this.groupTitle = parcel.readString();
        this.groupTotal = parcel.readLong();
        this.isCheck = parcel.readByte()!= 0;
        this.type = parcel.readInt();
    }

    /**
     * 用来解包的Creator对象。
     */
    public static final Parcelable.Creator<FileGroupBean> CREATOR = new Parcelable.Creator<FileGroupBean>() {
        @Override
        public FileGroupBean createFromParcel(Parcel parcel) {
            return new FileGroupBean(parcel);
        }

        @Override
        public FileGroupBean[] newArray(int i) {
            return new FileGroupBean[i];
        }
    };
}
