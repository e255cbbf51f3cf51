package com.game.whale.smart.cleaner.battery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The battery readings BatteryStatusReceiver caches and sends to the battery page. Level,
 * temperature (tenths of °C) and voltage (mV) are as BatteryManager reports them; hours and
 * minutes are the estimate to full or to empty.
 */
public class BatteryData implements Parcelable {
    public int level;
    /**
     * level is out of scale: 45 of 50 is 90 percent.
     */
    public int scale;
    public int temperature;
    public int voltage;
    public int status;
    public int plugged;
    public int hours;
    public int minutes;
    /**
     * May be null; writeString and readString carry null through.
     */
    public String technology;

    public BatteryData() {
    }

    // Reads in the order writeToParcel writes.
    private BatteryData(Parcel in) {
        // Must read field for field in writeToParcel's order; a new field goes into both at the
        // same position.
        level = in.readInt();
        scale = in.readInt();
        temperature = in.readInt();
        voltage = in.readInt();
        status = in.readInt();
        plugged = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();
        technology = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in this exact order; changing one without the other shifts
        // every later field.
        dest.writeInt(level);
        dest.writeInt(scale);
        dest.writeInt(temperature);
        dest.writeInt(voltage);
        dest.writeInt(status);
        dest.writeInt(plugged);
        dest.writeInt(hours);
        dest.writeInt(minutes);
        dest.writeString(technology);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BatteryData> CREATOR = new Creator<BatteryData>() {
        @Override
        public BatteryData createFromParcel(Parcel in) {
            return new BatteryData(in);
        }

        @Override
        public BatteryData[] newArray(int size) {
            return new BatteryData[size];
        }
    };
}
