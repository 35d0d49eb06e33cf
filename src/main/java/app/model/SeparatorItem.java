/*
 * Holds only the title text of a separator entry. The no-arg constructor leaves that text null.
 */
package app.model;

public class SeparatorItem {

    public String titleSeparator;

    public SeparatorItem() {
    }

    public SeparatorItem(String titleSeparator) {
        this.titleSeparator = titleSeparator;
    }

    public String getTitleSeparator() {
        return titleSeparator;
    }

    public void setTitleSeparator(String titleSeparator) {
        this.titleSeparator = titleSeparator;
    }
}
