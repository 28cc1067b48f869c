package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap turned about its centre by the current angle, starting from the rect it had in
 * the zoom view.
 */
public class RotateImageView extends View {
    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private int rotateAngle;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBit(Bitmap bit, RectF imageRect) {
        bitmap = bit;
        // The rect's values are copied, so later changes to the caller's rect do not move the
        // drawing.
        this.imageRect.set(imageRect);
        invalidate();
    }

    public void reset() {
        rotateImage(0);
    }

    public void rotateImage(int angle) {
        rotateAngle = angle;
        invalidate();
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    /**
     * The bounding box, at the origin, of the bitmap at its pixel size turned by the angle.
     */
    public RectF getImageNewRect() {
        // Width takes (w, h) and height the same call with them swapped: 100×50 at 90° gives
        // 50×100, and at 45° about 106×106. Call addBit first, since the bitmap is read here.
        return new RectF(0, 0, turnedWidth(bitmap.getWidth(), bitmap.getHeight()),
                turnedWidth(bitmap.getHeight(), bitmap.getWidth()));
    }

    private float turnedWidth(float width, float height) {
        double radians = Math.toRadians(rotateAngle);
        // The absolute values keep the box positive for any angle, including negative ones and
        // those past 90.
        return (float) (width * Math.abs(Math.cos(radians)) + height * Math.abs(Math.sin(radians)));
    }

    /**
     * Scaled down when the turned image would not fit in the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The factor only shrinks and never enlarges. For example, an 800×400 rect turned 90°
        // needs 400×800; in a 1000×600 view the scale is min(1, 2.5, 0.75) = 0.75.
        float scale = Math.min(1, Math.min(getWidth() / turnedWidth(imageRect.width(), imageRect.height()),
                getHeight() / turnedWidth(imageRect.height(), imageRect.width())));
        // Save and restore keep the turn and scale out of anything drawn after.
        canvas.save();
        // Both the turn and the scale pivot on the rect's centre, so the image stays where the
        // zoom view had it.
        canvas.rotate(rotateAngle, imageRect.centerX(), imageRect.centerY());
        canvas.scale(scale, scale, imageRect.centerX(), imageRect.centerY());
        canvas.drawBitmap(bitmap, null, imageRect, null);
        canvas.restore();
    }
}
