package com.xinlan.imageeditlibrary.editimage.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.ui.ImageCuttingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the bitmaps of the crop screen's edits; the panel's undo and redo buttons show the one
 * before or after the current one.
 */
public class NewRedoUndoController {
    private final ImageCuttingActivity activity;
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Index of the bitmap on screen; after every switchMainBit it is the last index.
     */
    private int current;

    public NewRedoUndoController(ImageCuttingActivity activity, View panel) {
        this.activity = activity;
        panel.findViewById(R.id.undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        });
        panel.findViewById(R.id.redo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        });
    }

    /**
     * Records an edit from oldBit to newBit; the redo steps past the current bitmap are dropped.
     */
    public void switchMainBit(Bitmap oldBit, Bitmap newBit) {
        if (bitmaps.isEmpty()) {
            // The first edit also stores the starting bitmap, so undo can go back to it. Empty,
            // then A→B gives [A, B] with current 1.
            bitmaps.add(oldBit);
        } else {
            // Example: [A, B, C] undone to current 0, then a new edit D, leaves [A, D].
            bitmaps.subList(current + 1, bitmaps.size()).clear();
        }
        bitmaps.add(newBit);
        current = bitmaps.size() - 1;
    }

    private void step(int direction) {
        // Steps past either end do nothing; with no edits recorded, both buttons do nothing.
        if (current + direction < 0 || current + direction >= bitmaps.size()) {
            return;
        }
        current += direction;
        activity.changeMainBitmap(bitmaps.get(current), false);
    }

    public void onDestroy() {
        for (Bitmap bitmap : bitmaps) {
            // Every kept bitmap is recycled, including the one on screen, so none may be drawn
            // after this.
            bitmap.recycle();
        }
        bitmaps.clear();
    }
}
