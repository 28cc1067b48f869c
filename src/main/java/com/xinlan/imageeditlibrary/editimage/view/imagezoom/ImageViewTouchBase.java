package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * imagezoom's ImageViewTouchBase under this package's name; the screens take its DisplayType from
 * here.
 */
public abstract class ImageViewTouchBase extends it.sephiroth.android.library.imagezoom.ImageViewTouchBase {

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        // Abstract, and only passes the layout attributes up; subclasses supply the rest.
        super(context, attrs);
    }
}
