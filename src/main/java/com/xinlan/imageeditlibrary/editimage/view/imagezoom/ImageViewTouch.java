package com.xinlan.imageeditlibrary.editimage.view.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the image tools: imagezoom's ImageViewTouch under this package's
 * name. imagezoom centres the image from the view's position in its parent, so give it a parent
 * of its own.
 */
public class ImageViewTouch extends it.sephiroth.android.library.imagezoom.ImageViewTouch {

    public ImageViewTouch(Context context, AttributeSet attrs) {
        // Only the layout constructor is given, so the view comes from XML and is not built in
        // code.
        super(context, attrs);
    }
}
