/*
 * Holds a plain selectable row: title, subtitle, type and image text, plus three display flags
 * (checked, show check, show remove check) that callers read and toggle.
 */
package app.model;

public class SelectableItem {

    public boolean isCheck;
    public String title;
    public String subtitle;
    public String type;
    public String image;
    public boolean showCheck;
    public boolean showRemoveCheck;

    /**
     * Starts unchecked, with both the check and remove-check indicators shown.
     */
    public SelectableItem(String title, String subtitle, String type, String image) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.image = image;
        this.isCheck = false;
        this.showCheck = true;
        this.showRemoveCheck = true;
    }

    /**
     * showRemoveCheck copies showCheck. Only setShowRemoveCheck can make the two flags differ
     * later.
     */
    public SelectableItem(String title, String subtitle, String type, String image, boolean isCheck, boolean showCheck) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.image = image;
        this.isCheck = isCheck;
        this.showCheck = showCheck;
        this.showRemoveCheck = showCheck;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the subtitle field. Note the capital T in the getter name.
     */
    public String getSubTitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public boolean isShowRemoveCheck() {
        return showRemoveCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setShowRemoveCheck(boolean showRemoveCheck) {
        this.showRemoveCheck = showRemoveCheck;
    }
}
