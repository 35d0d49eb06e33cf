/*
 * Holds a Parcelable group with a title, a subject, a list of mixed-type entries, two int flags
 * and two longs. The no-arg constructor gives empty strings and an empty mutable list, so
 * addFilterItem can prepend an "Add" SelectableItem right away. The Parcel constructor reads back
 * the same sequence that writeToParcel writes: title, subject, list, isBy, isMenu, isUp,
 * timeStamp.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup implements Parcelable {

    public static final Creator<ItemGroup> CREATOR = new Creator<ItemGroup>() {
        @Override
        public ItemGroup createFromParcel(Parcel source) {
            return new ItemGroup(source);
        }

        @Override
        public ItemGroup[] newArray(int size) {
            return new ItemGroup[size];
        }
    };
    /**
     * Holds entries of any type. On unparceling, each element is loaded with ItemGroup's class
     * loader.
     */
    public List<Object> modelItems;
    public int isBy;
    public int isMenu;
    /**
     * A long value, unlike the int flags isBy and isMenu. It is stored and parceled as given.
     */
    public long isUp;
    public long timeStamp;
    public String sabject;
    public String title;

    /**
     * isBy, isMenu, isUp and timeStamp all start at zero.
     */
    public ItemGroup() {
        this.title = "";
        this.sabject = "";
        this.modelItems = new ArrayList<>();
    }

    public ItemGroup(Parcel in) {
        title = in.readString();
        sabject = in.readString();
        // Read in the same order as writeToParcel writes
        modelItems = new ArrayList<>();
        // readList appends to the list that was just created, so the group always gets its own
        // ArrayList.
        in.readList(modelItems, ItemGroup.class.getClassLoader());
        isBy = in.readInt();
        isMenu = in.readInt();
        isUp = in.readLong();
        timeStamp = in.readLong();
    }

    /**
     * Stores the caller's list reference without copying it, so later changes on either side are
     * shared. A null list makes addFilterItem do nothing.
     */
    public ItemGroup(String title, String sabject, List<Object> modelItems, int isBy, int isMenu, long isUp, long timeStamp) {
        this.title = title;
        this.sabject = sabject;
        this.modelItems = modelItems;
        this.isBy = isBy;
        this.isMenu = isMenu;
        this.isUp = isUp;
        this.timeStamp = timeStamp;
    }

    /**
     * Inserts a new "Add" SelectableItem at index 0 and shifts the other entries down by one.
     * Calling it twice adds two such entries. Nothing happens when modelItems is null.
     */
    public void addFilterItem() {
        if (this.modelItems != null) {
            SelectableItem selectableItem = new SelectableItem("Add", "add", "Add", "");
            this.modelItems.add(0, selectableItem);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIsBy() {
        return this.isBy;
    }

    public int getIsMenu() {
        return this.isMenu;
    }

    public long getIsUp() {
        return this.isUp;
    }

    public List<Object> getModelItems() {
        return this.modelItems;
    }

    public String getSabject() {
        return this.sabject;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Only the value 1 counts as true. isMenu below follows the same rule.
     */
    public boolean isBy() {
        return this.isBy == 1;
    }

    public boolean isMenu() {
        return this.isMenu == 1;
    }

    public void setIsBy(int isBy) {
        this.isBy = isBy;
    }

    public void setIsMenu(int isMenu) {
        this.isMenu = isMenu;
    }

    public void setIsUp(long isUp) {
        this.isUp = isUp;
    }

    public void setModelItems(List<Object> list) {
        this.modelItems = list;
    }

    public void setSabject(String sabject) {
        this.sabject = sabject;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(sabject);
        // writeList writes each element according to its runtime type, so every entry must be a
        // type that Parcel can write.
        dest.writeList(modelItems);
        dest.writeInt(isBy);
        dest.writeInt(isMenu);
        dest.writeLong(isUp);
        dest.writeLong(timeStamp);
    }
}
