/*
 * Opens the PictureSelector library's gallery picker, camera or silent media query for images,
 * video or audio, each from inside the block passed to requestPermission with a storage permission
 * group matching the media type. Every operation comes as a pair of extension functions, one on
 * Fragment and one on Context, which differ only in the receiver handed to PictureSelector.create.
 * Picker results reach the caller through the OnResultCallbackListener passed in, and query
 * results through an OnQueryDataSourceListener, so nothing is returned or stored here. The
 * functions are members of the object, so callers bring them into scope by importing them from
 * PictureSelectUtils or by using with(PictureSelectUtils).
 */
package com.evraria.lib_base.utils

import android.content.Context
import androidx.fragment.app.Fragment
import com.evraria.module_permission.PermissionGroup
import com.evraria.module_permission.R
import com.evraria.module_permission.requestPermission
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryDataSourceListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/**
 * @desc 选择图片
 */
object PictureSelectUtils {
    /**
     * Image gallery picker with a crop engine, for callers inside a Fragment. The default
     * applyMessage is read with the Fragment's getString at call time, which throws if the
     * Fragment is not attached to a context, so pass a message explicitly when calling early. With
     * the defaults of 1 and 1, exactly one image must be chosen; maxSelectNum = 9 with
     * minSelectNum = 1 allows one to nine.
     */
    fun Fragment.selectPicture(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        // The picker is built only inside this trailing lambda, so it opens only if and when
        // requestPermission invokes the block.
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            // The labelled this@selectPicture resolves to the Fragment receiver, so create gets
            // the Fragment overload and the picker is tied to that Fragment; ImageFileCropEngine
            // in the chain adds the crop step.
            PictureSelector.create(this@selectPicture)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(ImageFileCropEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Same flow for an Activity or any other Context. Kotlin picks the overload from the static
     * type of the receiver, and since a Fragment is not a Context, the two never clash.
     */
    fun Context.selectPicture(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            // The chain matches the Fragment version, crop engine included, so keep the two in
            // step when changing either.
            PictureSelector.create(this@selectPicture)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCropEngine(ImageFileCropEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Gallery picker without cropping: the chain is selectPicture's minus setCropEngine, so media
     * come back as chosen.
     */
    fun Fragment.selectNoCropPicture(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            // Leaving out setCropEngine is the only difference from the selectPicture chain.
            PictureSelector.create(this@selectNoCropPicture)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Context counterpart of selectNoCropPicture; leaving both counts at 1 again means a single
     * image.
     */
    fun Context.selectNoCropPicture(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            PictureSelector.create(this@selectNoCropPicture)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Takes a photo with the camera instead of browsing the gallery. It has no count parameters,
     * it attaches the crop engine to the captured image, and it requests STORAGE_IMAGE, the same
     * group as the gallery pickers.
     */
    fun Fragment.openCameraImage(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            // No image engine is set, because the camera path has no gallery grid to load
            // thumbnails into.
            PictureSelector.create(this@openCameraImage)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(ImageFileCropEngine())
                .forResult(call)
        }
    }

    fun Context.openCameraImage(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            // Context receiver version of the same camera-and-crop chain.
            PictureSelector.create(this@openCameraImage)
                .openCamera(SelectMimeType.ofImage())
                .setCropEngine(ImageFileCropEngine())
                .forResult(call)
        }
    }

    /**
     * The video selectors use the general count setters (the video-specific ones have no effect in
     * video-only mode), and this permission group is STORAGE_VIDEO, not STORAGE_IMAGE.
     */
    fun Fragment.selectVideo(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_VIDEO,
            applyMessage
        ) {
            // Opens a video-only gallery; the Glide image engine is still set because it loads the
            // grid's thumbnails.
            PictureSelector.create(this@selectVideo)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Context form of selectVideo; with the default counts, exactly one video must be picked.
     */
    fun Context.selectVideo(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_VIDEO,
            applyMessage
        ) {
            PictureSelector.create(this@selectVideo)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Records a video with the camera, gated on STORAGE_VIDEO, with no crop engine and no count
     * limits.
     */
    fun Fragment.openCameraVideo(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_VIDEO,
            applyMessage
        ) {
            PictureSelector.create(this@openCameraVideo)
                .openCamera(SelectMimeType.ofVideo())
                .forResult(call)
        }
    }

    /**
     * Context form of openCameraVideo; the chain is only openCamera and forResult, so library
     * defaults cover everything else.
     */
    fun Context.openCameraVideo(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_VIDEO,
            applyMessage
        ) {
            PictureSelector.create(this@openCameraVideo)
                .openCamera(SelectMimeType.ofVideo())
                .forResult(call)
        }
    }

    /**
     * Audio gallery picker gated on STORAGE_AUDIO, with the same count parameters as the image and
     * video pickers and no crop step.
     */
    fun Fragment.selectAudio(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_AUDIO,
            applyMessage
        ) {
            // Setting the Glide image engine here too keeps the gallery chain the same across
            // media types, apart from the mime type.
            PictureSelector.create(this@selectAudio)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Context form of selectAudio, identical apart from the receiver.
     */
    fun Context.selectAudio(
        call: OnResultCallbackListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message),
        maxSelectNum: Int = 1,
        minSelectNum: Int = 1
    ) {
        requestPermission(
            PermissionGroup.STORAGE_AUDIO,
            applyMessage
        ) {
            PictureSelector.create(this@selectAudio)
                .openGallery(SelectMimeType.ofAudio())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxSelectNum)
                .setMinSelectNum(minSelectNum)
                .forResult(call)
        }
    }

    /**
     * Queries image media without opening any picker screen; dataSource followed by
     * obtainMediaData hands the found items to call rather than returning them.
     */
    fun Fragment.pictureDataSource(
        call: OnQueryDataSourceListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            // dataSource takes only the mime type; no engines or counts are set because nothing is
            // shown to the user.
            PictureSelector.create(this@pictureDataSource)
                .dataSource(SelectMimeType.ofImage())
                .obtainMediaData(call)
        }
    }

    fun Context.pictureDataSource(
        call: OnQueryDataSourceListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_IMAGE,
            applyMessage
        ) {
            PictureSelector.create(this@pictureDataSource)
                .dataSource(SelectMimeType.ofImage())
                .obtainMediaData(call)
        }
    }

    /**
     * Same silent query for video, gated on STORAGE_VIDEO.
     */
    fun Fragment.videoDataSource(
        call: OnQueryDataSourceListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_VIDEO,
            applyMessage
        ) {
            PictureSelector.create(this@videoDataSource)
                .dataSource(SelectMimeType.ofVideo())
                .obtainMediaData(call)
        }
    }

    /**
     * Context form of videoDataSource.
     */
    fun Context.videoDataSource(
        call: OnQueryDataSourceListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_VIDEO,
            applyMessage
        ) {
            PictureSelector.create(this@videoDataSource)
                .dataSource(SelectMimeType.ofVideo())
                .obtainMediaData(call)
        }
    }

    /**
     * Same silent query for audio, gated on STORAGE_AUDIO; with both receivers, this gives six
     * query entry points in all.
     */
    fun Fragment.audioDataSource(
        call: OnQueryDataSourceListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_AUDIO,
            applyMessage
        ) {
            PictureSelector.create(this@audioDataSource)
                .dataSource(SelectMimeType.ofAudio())
                .obtainMediaData(call)
        }
    }

    fun Context.audioDataSource(
        call: OnQueryDataSourceListener<LocalMedia>,
        applyMessage: String = getString(R.string.dialog_permission_apply_message)
    ) {
        requestPermission(
            PermissionGroup.STORAGE_AUDIO,
            applyMessage
        ) {
            // The Context receiver goes straight to create; nothing else differs from the Fragment
            // audio query.
            PictureSelector.create(this@audioDataSource)
                .dataSource(SelectMimeType.ofAudio())
                .obtainMediaData(call)
        }
    }
}
