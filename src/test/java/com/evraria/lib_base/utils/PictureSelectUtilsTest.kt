/*
 * Drives PictureSelectUtils through Robolectric. For gallery and camera pickers, it answers the
 * reason dialog, grants the case's permission group, and checks the selector's config and the
 * screen it starts. For picture selection it picks a real file and crops it on uCrop's screen. For
 * the media queries it serves a fake media store. passDoubleClickGate also serves other tests,
 * which call it before they open a picker.
 */
package com.evraria.lib_base.utils

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evraria.lib_base.utils.PictureSelectUtils.audioDataSource
import com.evraria.lib_base.utils.PictureSelectUtils.openCameraImage
import com.evraria.lib_base.utils.PictureSelectUtils.openCameraVideo
import com.evraria.lib_base.utils.PictureSelectUtils.pictureDataSource
import com.evraria.lib_base.utils.PictureSelectUtils.selectAudio
import com.evraria.lib_base.utils.PictureSelectUtils.selectNoCropPicture
import com.evraria.lib_base.utils.PictureSelectUtils.selectPicture
import com.evraria.lib_base.utils.PictureSelectUtils.selectVideo
import com.evraria.lib_base.utils.PictureSelectUtils.videoDataSource
import com.evraria.module_permission.PermissionGroup
import com.luck.picture.lib.basic.PictureCommonFragment
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryDataSourceListener
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper.shadowMainLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/**
 * The selector ignores a call within 600 ms of its last one, kept in a static time that outlives each test's
 * clock: moves the clock past it, so that a test opens the picker whatever ran before it.
 */
fun passDoubleClickGate() {
    // A private static field, read by reflection, with null as the target.
    val last = Class.forName("com.luck.picture.lib.utils.DoubleUtils").getDeclaredField("lastClickTime")
    last.isAccessible = true
    // Example: if the last click was at 10 000 ms and the clock reads 10 200 ms, it advances 401
    // ms to 10 601. If more than 601 ms have already passed, maxOf keeps the step at 0.
    ShadowSystemClock.advanceBy(Duration.ofMillis(maxOf(0, last.getLong(null) + 601 - SystemClock.elapsedRealtime())))
}

@RunWith(RobolectricTestRunner::class)
class PictureSelectUtilsTest {
    /**
     * Each case gives the permission group the call must request, the choose mode expected in the
     * config, whether an ImageFileCropEngine is expected, and the call that opens the picker on a
     * screen.
     */
    private class Case(val group: Array<String>, val mime: Int, val crop: Boolean, val open: FragmentActivity.() -> Unit)

    private val supporter = "com.luck.picture.lib.basic.PictureSelectorSupporterActivity"
    /**
     * The gallery and camera cases only check what starts, so this listener ignores results.
     */
    private val call = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: ArrayList<LocalMedia>?) {}
        override fun onCancel() {}
    }

    /**
     * Calls the picker on a new screen, answers the reason dialog and grants the request for the
     * case's group; checks the picker's mode and engines and returns what it started.
     */
    private fun openAfterPermission(case: Case): Intent {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.apply(case.open)
        // The positive button of the reason dialog leads to the permission request, which is
        // posted and runs on the idle that follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowMainLooper().idle()
        val request = shadowOf(activity).lastRequestedPermission
        // The request must hold exactly the group's permissions, in the group's order.
        assertEquals(case.group.toList(), request.requestedPermissions.toList())
        // Granted on the shadow too, so that checks of the permission made after the result see it
        // as held.
        shadowOf(activity.application).grantPermissions(*case.group)
        // Cleared so that the next started activity read below is the one this call starts.
        shadowOf(activity).clearNextStartedActivities()
        passDoubleClickGate()
        // An IntArray of zeros means every permission was granted, since PERMISSION_GRANTED is 0.
        activity.onRequestPermissionsResult(request.requestCode, case.group, IntArray(case.group.size))
        shadowMainLooper().idle()
        // Puts the permissions back to denied, so the next case in the same test starts from the
        // same state.
        shadowOf(activity.application).denyPermissions(*case.group)
        // The selector keeps the config of the last picker it opened in this singleton.
        val config = SelectorProviders.getInstance().selectorConfig
        assertEquals(case.mime, config.chooseMode)
        assertEquals(case.crop, config.cropFileEngine is ImageFileCropEngine)
        val started = shadowOf(activity).nextStartedActivity
        // Glide must be the image engine exactly when the selector's own screen started. A camera
        // case starts the capture intent, so for it Glide must not be set.
        assertEquals(started.component?.className == supporter, config.imageEngine is GlideEngine)
        return started
    }

    @Test
    fun galleryPickersOpenAfterTheirPermissionWithGlide() {
        listOf(
            Case(PermissionGroup.STORAGE_IMAGE, SelectMimeType.ofImage(), false) { selectNoCropPicture(call) },
            Case(PermissionGroup.STORAGE_VIDEO, SelectMimeType.ofVideo(), false) { selectVideo(call) },
            Case(PermissionGroup.STORAGE_AUDIO, SelectMimeType.ofAudio(), false) { selectAudio(call) },
        ).forEach { assertEquals(supporter, openAfterPermission(it).component!!.className) }
    }

    @Test
    fun selectPictureCropsTheChosenPictureOnUCropsScreen() {
        // Runs any AsyncTask work at once on the calling thread, so that loading and cropping
        // finish inside the idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*PermissionGroup.STORAGE_IMAGE)
        val input = File(app.cacheDir, "in.png")
        // A 100 by 50 picture for the crop to cut.
        input.outputStream().use { Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The same call made once as the activity extension and once as the fragment extension.
        // The fragment is added with commitNow, so it is attached before it opens the picker.
        listOf<FragmentActivity.(OnResultCallbackListener<LocalMedia>) -> Unit>(
            { selectPicture(it) },
            { Fragment().also { f -> supportFragmentManager.beginTransaction().add(f, null).commitNow() }.selectPicture(it) },
        ).forEach { open ->
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            var result: List<LocalMedia>? = null
            passDoubleClickGate()
            host.open(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(media: ArrayList<LocalMedia>?) { result = media }
                override fun onCancel() {}
            })
            // The picker screen is built from the intent the host started, so it runs with the
            // host's selector config.
            val picker = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            shadowMainLooper().idle()
            (picker.supportFragmentManager.fragments[0] as PictureCommonFragment).confirmSelect(LocalMedia.generateLocalMedia(picker, input.path), false)
            picker.findViewById<View>(com.luck.picture.lib.R.id.ps_complete_select).performClick()
            // Completing the selection starts uCrop instead of returning at once.
            val request = shadowOf(picker).nextStartedActivity
            assertEquals(UCropActivity::class.java.name, request.component!!.className)
            val crop = Robolectric.buildActivity(UCropActivity::class.java, request).setup().get()
            shadowMainLooper().idle()
            crop.findViewById<ViewGroup>(com.yalantis.ucrop.R.id.layout_aspect_ratio).getChildAt(0).performClick() // 1:1
            crop.onOptionsItemSelected(RoboMenuItem(com.yalantis.ucrop.R.id.menu_crop))
            shadowMainLooper().idle()
            // Hands the crop screen's result back to the picker, which then delivers the media,
            // now with its cut path, to the listener.
            shadowOf(picker).receiveResult(request, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
            shadowMainLooper().idle()
            val cut = BitmapFactory.decodeFile(result!!.single().cutPath)
            // A 1:1 crop of a 100 by 50 picture is limited by the height, which gives 50 by 50.
            assertEquals(50 to 50, cut.width to cut.height)
        }
    }

    @Test
    fun camerasOpenAfterTheirPermission() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val actions = listOf(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE)
        actions.forEach {
            // Registers an activity for each capture action, so that both intents resolve.
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(it), ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" }
            })
        }
        // The image camera is expected to set the crop engine, and the video camera is not.
        val cases = listOf(
            Case(PermissionGroup.STORAGE_IMAGE, SelectMimeType.ofImage(), true) { openCameraImage(call) },
            Case(PermissionGroup.STORAGE_VIDEO, SelectMimeType.ofVideo(), false) { openCameraVideo(call) },
        )
        // Each case starts an intent with its capture action, in the order of the cases.
        assertEquals(actions, cases.map { openAfterPermission(it).action })
    }

    /** The device's media store: an image, a video and an audio row, filtered by the queried media_type. */
    class Media : ContentProvider() {
        /**
         * Each media_type is the MediaStore file type: 1 for an image, 3 for a video and 2 for
         * audio. The row's id and file name reuse that number.
         */
        private val rows = listOf(1 to "image/jpeg", 3 to "video/mp4", 2 to "audio/mpeg").map { (type, mime) ->
            mapOf("_id" to type, "media_type" to type, "mime_type" to mime, "_data" to "/sdcard/m$type",
                "_display_name" to "m$type", "bucket_id" to 9, "bucket_display_name" to "All", "_size" to 4096,
                "width" to 4, "height" to 4, "duration" to 1000, "date_added" to 1)
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // With no projection, every column of a row is returned.
            val cursor = MatrixCursor(projection ?: rows[0].keys.toTypedArray())
            // A row is kept when its media_type, as a string, is one of the selection arguments.
            // With null arguments no row matches.
            rows.filter { args.orEmpty().contains(it["media_type"].toString()) }
                .forEach { row -> cursor.addRow(cursor.columnNames.map { row[it] }) }
            return cursor
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun mediaQueriesHandTheDevicesMediaOfTheirKindToTheListener() {
        // Registered under MediaStore's authority, so the selector's queries reach this provider.
        Robolectric.buildContentProvider(Media::class.java).create("media")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        with(PermissionGroup) { shadowOf(activity.application).grantPermissions(*STORAGE_IMAGE, *STORAGE_VIDEO, *STORAGE_AUDIO) }
        listOf<Pair<String, FragmentActivity.(OnQueryDataSourceListener<LocalMedia>) -> Unit>>(
            "image/jpeg" to { pictureDataSource(it) },
            "video/mp4" to { videoDataSource(it) },
            "audio/mpeg" to { audioDataSource(it) },
        ).forEach { (mime, query) ->
            var media: List<LocalMedia>? = null
            // Each query's listener fills media, which stays null until the answer arrives.
            activity.query { media = it }
            // The query runs on the selector's own thread and answers on the main looper (allow a busy machine a minute).
            repeat(6000) { if (media == null) { Thread.sleep(10); shadowMainLooper().idle() } }
            // Exactly one item comes back, and it has the mime type of its kind.
            assertEquals(listOf(mime), media!!.map { it.mimeType })
        }
    }
}
