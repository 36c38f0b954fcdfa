package app.content.item;

/**
 * A piece of content as the media server addresses it: its id, its size variant and its file
 * extension.
 */
public class ContentItem {
    public final int id;
    public final int size;
    public final String ext;

    public ContentItem(int id, int size, String ext) {
        this.id = id;
        this.size = size;
        this.ext = ext;
    }

    public int getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public String getExt() {
        return ext;
    }
}
