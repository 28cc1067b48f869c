package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the crop rect over the image below it (both in this view's coordinates). Dragging inside
 * the rect moves it, dragging a corner resizes it (keeping the ratio if one is set); it stays
 * inside the image rect given by setRatioCropRect.
 */
public class CropImageView extends View {
    private final RectF cropRect = new RectF();
    private final RectF imageRect = new RectF();
    private float ratio = -1;
    /**
     * 24 dp in pixels, e.g. 72 px at density 3. It also sizes the stroke, the handles and the
     * smallest crop side.
     */
    private final float touchRadius = 24 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The corner being dragged: bit 0 set for a right corner, bit 1 for a bottom one; -1 moves.
    private int corner;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The stroke is an eighth of the touch radius, e.g. 9 px at density 3.
        paint.setStrokeWidth(touchRadius / 8);
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    /**
     * Ratio -1 selects the whole bitmap rect; any other ratio the largest rect of that width to
     * height inside it, centred.
     */
    public void setRatioCropRect(RectF bitmapRect, float ratio) {
        this.ratio = ratio;
        imageRect.set(bitmapRect);
        cropRect.set(bitmapRect);
        if (ratio > 0) {
            float width = Math.min(bitmapRect.width(), bitmapRect.height() * ratio);
            // For a 1000x500 bitmap at ratio 1, width = min(1000, 500) = 500. That insets 250 at
            // each side and 0 at top and bottom, leaving a centred 500x500.
            cropRect.inset((bitmapRect.width() - width) / 2, (bitmapRect.height() - width / ratio) / 2);
        }
        invalidate();
    }

    public RectF getCropRect() {
        // A copy, so callers can change the rect only through setCropRect.
        return new RectF(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRect, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 4; i++) {
            // Corner i: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
            canvas.drawCircle(cornerX(i), cornerY(i), touchRadius / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            corner = -1;
            // When corners are within reach of each other, the highest index wins.
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - cornerX(i), y - cornerY(i)) < touchRadius) {
                    corner = i;
                }
            }
            if (corner < 0 && !cropRect.contains(x, y)) {
                // A touch away from both the rect and its corners is not taken, so it goes to the
                // views below.
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (corner < 0) {
                // Each offset is limited so the rect's edges stay within imageRect.
                cropRect.offset(clamp(x - lastX, imageRect.left - cropRect.left, imageRect.right - cropRect.right),
                        clamp(y - lastY, imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom));
            } else {
                resize(x, y);
            }
            invalidate();
        }
        // Stored on every event, DOWN included, so the first MOVE is measured from the touch
        // point.
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * Moves the dragged corner to (x, y) while the opposite corner stays put.
     */
    private void resize(float x, float y) {
        boolean right = (corner & 1) != 0, bottom = (corner & 2) != 0;
        float fixedX = right ? cropRect.left : cropRect.right;
        float fixedY = bottom ? cropRect.top : cropRect.bottom;
        // At least touchRadius and at most the room to the image edge. When that room is smaller,
        // the room wins.
        float width = clamp(right ? x - fixedX : fixedX - x, touchRadius,
                right ? imageRect.right - fixedX : fixedX - imageRect.left);
        float height = clamp(bottom ? y - fixedY : fixedY - y, touchRadius,
                bottom ? imageRect.bottom - fixedY : fixedY - imageRect.top);
        if (ratio > 0) {
            // The overflowing side shrinks and height then follows width. For ratio 2, width 300
            // and height 100 become 200 by 100.
            width = Math.min(width, height * ratio);
            height = width / ratio;
        }
        // Built outwards from the fixed corner, so the opposite corner never moves.
        cropRect.set(right ? fixedX : fixedX - width, bottom ? fixedY : fixedY - height,
                right ? fixedX + width : fixedX, bottom ? fixedY + height : fixedY);
    }

    private float cornerX(int i) {
        return (i & 1) != 0 ? cropRect.right : cropRect.left;
    }

    private float cornerY(int i) {
        return (i & 2) != 0 ? cropRect.bottom : cropRect.top;
    }

    /**
     * The upper bound wins, so the rect never leaves the image.
     */
    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
