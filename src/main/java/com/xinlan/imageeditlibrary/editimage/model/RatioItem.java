package com.xinlan.imageeditlibrary.editimage.model;

/**
 * One crop ratio choice: its tab icon, its label and width divided by height (-1 for free).
 */
public class RatioItem {
    private final int image;
    private final String text;
    private final float ratio;

    /**
     * CropImageView treats any ratio of zero or below as free, not only -1.
     */
    public RatioItem(int image, String text, float ratio) {
        this.image = image;
        this.text = text;
        this.ratio = ratio;
    }

    public int getImage() {
        return image;
    }

    public float getRatio() {
        return ratio;
    }
}
