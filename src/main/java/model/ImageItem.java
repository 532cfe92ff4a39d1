/*
 * Carries one image's metadata between Android components in a Parcel. writeToParcel writes the
 * eleven constructor fields and then the selection flag, and CREATOR reads them back in that same
 * sequence, rebuilding the item through the constructor before restoring the flag.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media store image row, plus whether the gallery has it selected.
 */
public class ImageItem implements Parcelable {
    public String type;
    public long id;
    public String name;
    public long dateTaken;
    public String path;
    public String bucketName;
    public long duration;
    public long size;
    public int width;
    public int height;
    public int bucketId;
    public boolean selected;

    public ImageItem(String type, long id, String name, long dateTaken, String path, String bucketName, long duration, long size, int width, int height, int bucketId) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.dateTaken = dateTaken;
        this.path = path;
        this.bucketName = bucketName;
        this.duration = duration;
        this.size = size;
        this.width = width;
        this.height = height;
        this.bucketId = bucketId;
    }

    /**
     * Parcelable requires this public static field named CREATOR; the framework uses it to rebuild
     * items and arrays of items.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            // Arguments are read in the order writeToParcel wrote them.
            ImageItem item = new ImageItem(in.readString(), in.readLong(), in.readString(), in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readInt(), in.readInt(), in.readInt());
            // The flag is not a constructor argument, so it is restored here; 1 gives true and any
            // other value false.
            item.selected = in.readInt() == 1;
            return item;
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with createFromParcel: a new field needs a write here and a
        // read at the same position there, or every later value lands in the wrong field.
        dest.writeString(type);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(bucketName);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(bucketId);
        // The flag is stored as the int 1 or 0, which createFromParcel compares with 1.
        dest.writeInt(selected ? 1 : 0);
    }
}
