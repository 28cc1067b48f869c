package com.evraria.lib_base.utils

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * The picture selector's crop step: starts the crop screen on the chosen image, which hands its
 * result (the image at destinationUri) back to the selector's fragment under requestCode.
 */
class ImageFileCropEngine : CropFileEngine {
    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int
    ) {
        // Passing the fragment sends the crop result to that fragment's onActivityResult, matched
        // by requestCode.
        UCrop.of(srcUri, destinationUri).start(fragment.requireActivity(), fragment, requestCode)
    }
}
