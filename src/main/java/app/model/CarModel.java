/*
 * Holds a Parcelable car record with name, image, manufacturer, an int menu flag and a timestamp.
 * CREATOR rebuilds an instance through the Parcel constructor, which must read fields in the same
 * order that writeToParcel writes them.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarModel implements Parcelable {

    public static final Creator<CarModel> CREATOR = new Creator<CarModel>() {
        @Override
        public CarModel createFromParcel(Parcel source) {
            return new CarModel(source);
        }

        @Override
        public CarModel[] newArray(int size) {
            return new CarModel[size];
        }
    };

    public String image;
    public int isMenu;
    public String manufacture;
    public String name;
    public long timeStamp;

    /**
     * The read order is name, image, manufacture, isMenu, timeStamp, the same as writeToParcel.
     * Changing one side without the other shifts every later field.
     */
    public CarModel(Parcel in) {
        name = in.readString();
        image = in.readString();
        manufacture = in.readString();
        isMenu = in.readInt();
        timeStamp = in.readLong();
    }

    public CarModel(String name, String image, String manufacture, int isMenu, long timeStamp) {
        this.name = name;
        this.image = image;
        this.manufacture = manufacture;
        this.isMenu = isMenu;
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public String getImage() {
        return image;
    }

    public int getIsMenu() {
        return isMenu;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getName() {
        return name;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Only the value 1 counts as true, so 0, 2 or -1 all give false.
     */
    public boolean isMenu() {
        return isMenu == 1;
    }

    public void setIsMenu(int isMenu) {
        this.isMenu = isMenu;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(manufacture);
        dest.writeInt(isMenu);
        dest.writeLong(timeStamp);
    }
}
