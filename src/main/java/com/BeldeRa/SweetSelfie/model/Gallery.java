/*
 * Holds one saved picture's path, last-modified time, listing index and a selection flag, and
 * carries them between Android components as a Parcel. The Parcel constructor reads the four
 * values in the order writeToParcel writes them. CREATOR is what Android uses to rebuild single
 * instances and arrays from a Parcel.
 */
package com.BeldeRa.SweetSelfie.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved picture of "My works": its path, when it was last changed and its place in the folder
 * listing.
 */
public class Gallery implements Parcelable {

    private int index;
    private long lastModified;
    private String imgPath;
    public boolean isSelected;

    public Gallery(int index, long lastModified, String imgPath) {
        this.index = index;
        this.lastModified = lastModified;
        this.imgPath = imgPath;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * would shift every later value.
     */
    protected Gallery(Parcel in) {
        index = in.readInt();
        lastModified = in.readLong();
        imgPath = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

    public String getImgPath() {
        return imgPath;
    }

    public long getLastModified() {
        return lastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeLong(lastModified);
        dest.writeString(imgPath);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
