/*
 * Robolectric tests for the crop, filter and rotate screens of the image edit library. setUp
 * writes a 100x50 picture, red on the left half and blue on the right, into a temporary folder,
 * and rigs the content resolver so that a save to the album writes its bytes into saved. start()
 * opens a tool through its static start() from a host activity, and idle() and toast() drain the
 * main looper and read the latest toast. The tests press buttons, tabs and the seek bar, then
 * decode saved to check the size or the pixels that were written.
 */
package com.xinlan.imageeditlibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.model.RatioItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BiConsumer;

/** The three image tools, each started as its start() does on a 100x50 red/blue picture. */
@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Gathers the bytes written to the registered media row on each save; savedBitmap() decodes
     * them.
     */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private String picture;
    /**
     * The controller of the screen last opened by start(), so a test can drive its lifecycle to
     * the end.
     */
    private ActivityController<?> controller;

    @Before
    public void setUp() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns 50 to 99 are blue, so pixel (10, y) is red and (90, y) is blue; the filter and
        // rotate tests read those points.
        for (int x = 50; x < 100; x++) for (int y = 0; y < 50; y++) bitmap.setPixel(x, y, Color.BLUE);
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getPath();
        // AsyncTask work runs at once; its results wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric's fake MediaStore refuses save2Album's MIME type image/*; with no provider the
        // row is only recorded, and the first one's stream (external storage is not mounted) is ours.
        ShadowContentResolver.registerProviderInternal("media", null);
        ShadowContentResolver resolver = shadowOf(Utils.getApp().getContentResolver());
        // Each recorded insert is numbered one past this value, so the first save gets row 1, the
        // URI registered below; the rotate test sets -1 to get row 0 instead.
        resolver.setNextDatabaseIdForInserts(0);
        Uri row = Uri.parse("content://media/internal/images/media/1");
        resolver.registerOutputStream(row, saved);
        // save2Album answers with the row's file, a copy that it reads back from this stream.
        resolver.registerInputStream(row, new ByteArrayInputStream(new byte[0]));
    }

    /**
     * A tool's start(context, path) only asks the host to start an activity, so the intent is
     * taken from the host's shadow, extras and all, and the screen is built from it.
     */
    private <T extends Activity> T start(BiConsumer<Context, String> start, Class<T> screen) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host, picture);
        ActivityController<T> controller = Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity());
        // setup() carries the screen through create, start and resume, so it has begun loading the
        // picture before idle() runs.
        this.controller = controller.setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** utilcodex shows its text in a toast view of its own. */
    private static String toast() {
        idle();
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** A drag from the start of the bar to a quarter of its length: 90 of 360. */
    private static int dragAQuarter(SeekBar bar) {
        // The track runs from paddingLeft to width minus paddingRight; for example width 440 with
        // paddings of 20 gives quarter = 20 + 400 / 4 = 120.
        float start = bar.getPaddingLeft(), quarter = start + (bar.getWidth() - start - bar.getPaddingRight()) / 4;
        long now = SystemClock.uptimeMillis();
        // Down at the start, move and up at the quarter, all at y 10 and one timestamp; the
        // progress is read after the up.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, start, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, quarter, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, quarter, 10, 0));
        return bar.getProgress();
    }

    private Bitmap savedBitmap() {
        // BitmapFactory gives null for bytes it cannot decode, so with nothing saved this is null
        // and savedSize() throws.
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    private String savedSize() {
        // Width first, so a 1:1 crop reads 50x50 and a quarter turn of 100x50 reads 50x100.
        return savedBitmap().getWidth() + "x" + savedBitmap().getHeight();
    }

    private static String shownSize(Activity activity, int id) {
        ImageView image = activity.findViewById(id);
        // The size of the drawable the ImageView shows, not of the view.
        return image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight();
    }

    @Test
    public void crop() {
        ImageCuttingActivity activity = start(ImageCuttingActivity::start, ImageCuttingActivity.class);
        activity.findViewById(R.id.apply).performClick();
        // Apply with no ratio chosen only prompts for one.
        assertEquals("选择剪裁比例", toast());

        TabLayout tabs = activity.findViewById(R.id.tbCutting);
        // Picks the tab whose RatioItem ratio is exactly 1; on the 100x50 picture that crop gives
        // 50x50, checked below.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (((RatioItem) tabs.getTabAt(i).getTag()).getRatio() == 1f) tabs.getTabAt(i).view.performClick();
        }
        activity.findViewById(R.id.apply).performClick();
        idle();
        assertEquals("50x50", shownSize(activity, R.id.main_image));
        // After a crop the bottom flipper shows the undo and redo panel.
        assertEquals(R.id.redo_uodo_panel, ((ViewFlipper) activity.findViewById(R.id.vfApply)).getCurrentView().getId());
        // Undo goes back to the 100x50 original and redo brings the crop again, so both states are
        // kept.
        activity.findViewById(R.id.undo).performClick();
        assertEquals("100x50", shownSize(activity, R.id.main_image));
        activity.findViewById(R.id.redo).performClick();
        assertEquals("50x50", shownSize(activity, R.id.main_image));

        activity.findViewById(R.id.save_btn).performClick();
        idle();
        assertEquals("保存成功", toast());
        // The saved file holds the cropped bitmap, and a successful save closes the screen.
        assertEquals("50x50", savedSize());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filter() {
        ImageFilterActivity activity = start(ImageFilterActivity::start, ImageFilterActivity.class);
        // A save before any filter is refused with a toast and the screen stays open.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("图片未进行操作", toast());
        assertFalse(activity.isFinishing());

        TabLayout tabs = activity.findViewById(R.id.tbFilter);
        tabs.getTabAt(3).view.performClick(); // 反色
        idle();
        tabs.getTabAt(0).view.performClick(); // 原图: nothing filtered is left to save
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals("图片未进行操作", toast());
        // Inverting again from the original gives a result that can be saved.
        tabs.getTabAt(3).view.performClick();
        idle();
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        // Inverted red is cyan and inverted blue is yellow, so one pixel from each half shows the
        // whole picture was inverted.
        assertEquals(Color.CYAN, savedBitmap().getPixel(10, 10));
        assertEquals(Color.YELLOW, savedBitmap().getPixel(90, 10));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDuringAFilterClosesItsDialog() {
        ImageFilterActivity activity = start(ImageFilterActivity::start, ImageFilterActivity.class);
        ((TabLayout) activity.findViewById(R.id.tbFilter)).getTabAt(3).view.performClick();
        controller.pause().stop().destroy();
        // The latest dialog is the filter's; destroying the screen must have dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rotate() {
        ImageRotationActivity activity = start(ImageRotationActivity::start, ImageRotationActivity.class);
        activity.findViewById(R.id.save_btn).performClick();
        // A save before any turn is refused and the screen stays open.
        assertEquals("没有做调整", toast());
        assertFalse(activity.isFinishing());

        assertEquals(90, dragAQuarter(activity.findViewById(R.id.rotate_bar)));

        // The first save's row, id 0, cannot be read back: the save fails and the screen stays.
        shadowOf(Utils.getApp().getContentResolver()).setNextDatabaseIdForInserts(-1);
        activity.findViewById(R.id.save_btn).performClick();
        // The failed save leaves the screen open, and the next insert is row 1, so the same turn
        // can be saved again.
        assertEquals("保存失败", toast());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.save_btn).performClick();
        idle();
        assertEquals("50x100", savedSize());
        assertEquals(Color.RED, savedBitmap().getPixel(10, 40)); // turned once: the left half is on top
        assertTrue(activity.isFinishing());
    }

    /** A picture that does not decode leaves the filter and rotate tools with no bitmap: neither crashes. */
    @Test
    public void pictureThatDoesNotDecode() throws Exception {
        // An empty file, which BitmapFactory cannot decode.
        picture = folder.newFile("empty.png").getPath();
        ImageFilterActivity filter = start(ImageFilterActivity::start, ImageFilterActivity.class);
        ((TabLayout) filter.findViewById(R.id.tbFilter)).getTabAt(3).view.performClick();
        idle();

        ImageRotationActivity rotation = start(ImageRotationActivity::start, ImageRotationActivity.class);
        dragAQuarter(rotation.findViewById(R.id.rotate_bar));
        rotation.findViewById(R.id.save_btn).performClick();
        idle();
        // With no bitmap, the save does not close the screen.
        assertFalse(rotation.isFinishing());
    }
}
