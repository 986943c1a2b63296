/*
 * Parcelable bean holding a circle's image, type, description, name and code, all as strings; Note
 * nests one and writes it with writeParcelable.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteCircle implements Parcelable {

    private String image;

    private String circle_type;

    private String circle_desc;

    private String circle_name;

    private String circle_code;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCircleType() {
        return circle_type;
    }

    public void setCircleType(String circleType) {
        this.circle_type = circleType;
    }

    public String getCircleDesc() {
        return circle_desc;
    }

    public void setCircleDesc(String circleDesc) {
        this.circle_desc = circleDesc;
    }

    public String getCircleName() {
        return circle_name;
    }

    public void setCircleName(String circleName) {
        this.circle_name = circleName;
    }

    public String getCircleCode() {
        return circle_code;
    }

    public void setCircleCode(String circleCode) {
        this.circle_code = circleCode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in this order, and the Parcel constructor must read them in
        // the same order; null strings come back as null.
        dest.writeString(this.image);
        dest.writeString(this.circle_type);
        dest.writeString(this.circle_desc);
        dest.writeString(this.circle_name);
        dest.writeString(this.circle_code);
    }

    public NoteCircle() {
    }

    /**
     * Reads the fields back in writeToParcel's order; changing one side alone would shift every
     * later field.
     */
    protected NoteCircle(Parcel in) {
        this.image = in.readString();
        this.circle_type = in.readString();
        this.circle_desc = in.readString();
        this.circle_name = in.readString();
        this.circle_code = in.readString();
    }

    /**
     * Lets Note's readParcelable call rebuild this type from a Parcel.
     */
    public static final Creator<NoteCircle> CREATOR = new Creator<NoteCircle>() {
        @Override
        public NoteCircle createFromParcel(Parcel source) {
            return new NoteCircle(source);
        }

        @Override
        public NoteCircle[] newArray(int size) {
            return new NoteCircle[size];
        }
    };
}
