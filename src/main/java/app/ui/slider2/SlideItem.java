/*
 * Holds one slide's image as an int, with a getter and setter.
 */
package app.ui.slider2;

public class SlideItem {
    public int image;

    public SlideItem(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
