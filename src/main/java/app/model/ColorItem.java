/*
 * Holds a Parcelable color entry that links a paint name and code to a car brand, model and year.
 * It also carries an image, int favorite and metallic flags, a language, a user note and a
 * timestamp. Instances are built either field by field through the no-arg constructor and setters,
 * or all at once through the 12-argument constructor. The Parcel constructor and writeToParcel
 * must keep the same 12-field order for a parcel round trip to work.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ColorItem implements Parcelable {
    /**
     * Lets Android rebuild ColorItem objects and arrays when a parcel is read back.
     */
    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel source) {
            return new ColorItem(source);
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };
    public String autoBarnd;
    public String autoModel;
    public String autoYear;
    public String colorCode;
    public String colorImg;
    public String comment;
    /**
     * Stored as an int and returned unchanged by getFavorite. Callers interpret the value
     * themselves.
     */
    public int favorite;
    public String language;
    public String nameAutoColor;
    public String nameColor;
    public long timeStamp;
    /**
     * Stored as an int. isMetallic returns this raw number, not a boolean.
     */
    public int metallic;

    /**
     * Leaves every string null and both ints and the timestamp at zero until setters fill them.
     */
    public ColorItem() {
    }

    /**
     * Reads in parcel order, which is not declaration order: metallic comes right after autoBarnd
     * and before colorImg, and favorite comes before language. Reading in any other order
     * scrambles the values.
     */
    public ColorItem(Parcel in) {
        nameColor = in.readString();
        nameAutoColor = in.readString();
        colorCode = in.readString();
        autoModel = in.readString();
        autoYear = in.readString();
        autoBarnd = in.readString();
        metallic = in.readInt();
        colorImg = in.readString();
        favorite = in.readInt();
        language = in.readString();
        comment = in.readString();
        timeStamp = in.readLong();
    }

    /**
     * The parameter order matches the parcel order, not the order of the field declarations.
     */
    public ColorItem(String nameColor, String nameAutoColor, String colorCode, String autoModel, String autoYear, String autoBarnd, int metallic, String colorImg, int favorite, String language, String comment, long timeStamp) {
        this.nameColor = nameColor;
        this.nameAutoColor = nameAutoColor;
        this.colorCode = colorCode;
        this.autoModel = autoModel;
        this.autoYear = autoYear;
        this.autoBarnd = autoBarnd;
        this.metallic = metallic;
        this.colorImg = colorImg;
        this.favorite = favorite;
        this.language = language;
        this.comment = comment;
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAutoBarnd() {
        return this.autoBarnd;
    }

    public String getAutoModel() {
        return this.autoModel;
    }

    public String getAutoYear() {
        return this.autoYear;
    }

    public String getColorCode() {
        return this.colorCode;
    }

    public String getColorImg() {
        return this.colorImg;
    }

    public String getComment() {
        return this.comment;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getNameAutoColor() {
        return this.nameAutoColor;
    }

    public String getNameColor() {
        return this.nameColor;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    /**
     * Returns the stored int as is, so a stored 1 comes back as 1. This differs from
     * CarModel.isMenu, which converts the value to a boolean.
     */
    public int isMetallic() {
        return metallic;
    }

    public void setAutoBarnd(String autoBarnd) {
        this.autoBarnd = autoBarnd;
    }

    public void setAutoModel(String autoModel) {
        this.autoModel = autoModel;
    }

    public void setAutoYear(String autoYear) {
        this.autoYear = autoYear;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setColorImg(String colorImg) {
        this.colorImg = colorImg;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMetallic(int metallic) {
        this.metallic = metallic;
    }

    public void setNameAutoColor(String nameAutoColor) {
        this.nameAutoColor = nameAutoColor;
    }

    public void setNameColor(String nameColor) {
        this.nameColor = nameColor;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Mirrors the Parcel constructor field for field. A new field has to be added at the same
     * position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nameColor);
        dest.writeString(nameAutoColor);
        dest.writeString(colorCode);
        dest.writeString(autoModel);
        dest.writeString(autoYear);
        dest.writeString(autoBarnd);
        dest.writeInt(metallic);
        dest.writeString(colorImg);
        dest.writeInt(favorite);
        dest.writeString(language);
        dest.writeString(comment);
        dest.writeLong(timeStamp);
    }
}
