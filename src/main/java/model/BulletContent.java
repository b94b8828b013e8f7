package model;

/** Text drawn as a bulleted list (its items split by the list's delimiter), and whether it zooms. */
public class BulletContent {
    private final String text;
    private final boolean zoomable;

    public BulletContent(String text, boolean zoomable) {
        this.text = text;
        this.zoomable = zoomable;
    }

    public String getText() {
        return text;
    }

    public boolean isZoomable() {
        return zoomable;
    }
}
