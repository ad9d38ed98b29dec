/*
 * Describes one main-menu button by its label, image, tint color and counter text.
 */
package in.veltedex.myschool.models;

/**
 * Main Menu model for buttons
 */

public class MenuItemButtons {

    String ButtonName;
    /**
     * Image and ImageTintColor are plain ints, while Counter is a String, so a count is passed as
     * text.
     */
    int Image;
    int ImageTintColor;
    String Counter;

    /**
     * Leaves the name and counter null and both ints at zero.
     */
    public MenuItemButtons() {
    }

    /**
     * The arguments set the name, image, tint and counter in that order, and none of them are
     * checked.
     */
    public MenuItemButtons(String buttonName, int image, int imageTintColor, String counter) {
        ButtonName = buttonName;
        Image = image;
        ImageTintColor = imageTintColor;
        Counter = counter;
    }

    public String getCounter() {
        return Counter;
    }

    public void setCounter(String counter) {
        Counter = counter;
    }

    public String getButtonName() {
        return ButtonName;
    }

    public void setButtonName(String buttonName) {
        ButtonName = buttonName;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public int getImageTintColor() {
        return ImageTintColor;
    }

    public void setImageTintColor(int imageTintColor) {
        ImageTintColor = imageTintColor;
    }
}
