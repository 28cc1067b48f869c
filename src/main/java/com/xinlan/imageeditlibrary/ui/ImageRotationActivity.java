/*
 * Screen that loads one image from a file path, lets the user set a rotation with a seek bar, and
 * saves the rotated result to the photo album. Loading runs in a background task that samples the
 * file down to half the screen size and puts the bitmap into mainBitmap and the zoomable view.
 * Starting a drag swaps the zoom view for a rotate panel that previews the angle. Saving reads
 * that panel's angle and bounding rectangle to draw mainBitmap, rotated, into a new bitmap off the
 * main thread, then writes it out and closes the screen. Rotating and saving depend on the load
 * having produced a bitmap first.
 */
package com.xinlan.imageeditlibrary.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.view.RotateImageView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public class ImageRotationActivity extends BaseActivity {
    /**
     * The path travels under the key file_path, which onCreate reads back to start loading.
     */
    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, ImageRotationActivity.class);
        intent.putExtra("file_path", filePath);
        context.startActivity(intent);
    }

    /**
     * Preview panel; its angle and bounding rectangle are what the save task renders.
     */
    private RotateImageView mRotatePanel;

    /**
     * Shows the unrotated mainBitmap fitted to screen; hidden once a drag begins.
     */
    private ImageViewTouch mainImage;

    /**
     * Its progress value is passed straight to the rotate panel; 0 and 360 count as no change on
     * save.
     */
    public SeekBar mSeekBar;

    /**
     * The most recent load, kept so it can be cancelled by a newer load or by onDestroy.
     */
    private LoadImageTask mLoadImageTask;

    private Bitmap originalBitmap;

    /**
     * Null until a load returns a non-null bitmap; replaced by the rotated result after a
     * successful save.
     */
    private Bitmap mainBitmap;

    /**
     * Bounds for sampling the file: half the screen, e.g. a 1080×2340 display gives 540×1170.
     */
    private int imageWidth, imageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_rotation);
        mSeekBar = findViewById(R.id.rotate_bar);
        mRotatePanel = findViewById(R.id.rotate_panel);
        mainImage = findViewById(R.id.rotation_image);
        mSeekBar.setOnSeekBarChangeListener(new RotateAngleChange());
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Set before loadImage below, because the background decode reads these fields.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;
        loadImage(getIntent().getStringExtra("file_path"));
        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRotateImage();
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Cancelling the previous task keeps its onPostExecute from running, so an older image cannot
     * overwrite a newer one.
     */
    public void loadImage(String filePath) {
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filePath);
    }

    public void applyRotateImage() {
        LogUtils.d(mSeekBar.getProgress());
        // A full turn looks the same as no turn, so both show the toast "no adjustment made"
        // instead of saving.
        if (0 == mSeekBar.getProgress() || 360 == mSeekBar.getProgress()) {
            ToastUtils.showShort("没有做调整");
        } else {
            // Runs on mainBitmap, which is still null if loading has not finished or returned
            // nothing; the task then saves nothing.
            new SaveRotateImageTask().execute(mainBitmap);
        }
    }

    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            // Decoding happens off the main thread; onPostExecute then hands the result over on
            // the main thread.
            return BitmapUtils.getSampledBitmap(strings[0],
                    imageWidth,
                    imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            changeMainBitmap(result);
        }
    }

    public void changeMainBitmap(Bitmap newBit) {
        if (newBit == null)
            return;
        // newBit is non-null here, so this only skips passing in the same instance again.
        if (null == mainBitmap || mainBitmap != newBit) {
            mainBitmap = newBit;
            mainImage.setImageBitmap(mainBitmap);
            // Resets zoom to the fitted view, which getBitmapRect later relies on when the panel
            // takes over.
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    private final class RotateAngleChange implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mainImage.setVisibility(View.GONE);

            mRotatePanel.setVisibility(View.VISIBLE);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Passing the on-screen rectangle lets the panel start drawing the bitmap where the
            // zoom view showed it.
            mRotatePanel.addBit(mainBitmap, mainImage.getBitmapRect());

            // Each drag starts from zero. setProgress reports the change to onProgressChanged, and
            // reset runs after that.
            mSeekBar.setProgress(0);
            mRotatePanel.reset();
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            mRotatePanel.rotateImage(progress);
            Log.d("SeekBarLog", "onProgressChanged");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    private final class SaveRotateImageTask extends
            AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * @param params params[0]=main bitmap;
         * @return Bitmap ,bitmap is the rotate image;
         */
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            if (params[0] == null) {
                return null;
            }
            RectF r = mRotatePanel.getImageNewRect();
            Bitmap oldbitmap = params[0];
            LogUtils.d(isMainThread());
            Canvas canvas;
            // The output takes the panel's bounding size, truncated to whole pixels, e.g. 300.7
            // becomes 300.
            Bitmap smallSizeBitmap = Bitmap.createBitmap((int) r.width(),
                    (int) r.height(), Bitmap.Config.ARGB_8888);

            canvas = new Canvas(smallSizeBitmap);
            // These steps centre the source in the output: for a 500×400 output and a 300×200
            // bitmap, the halves are 150/100 and 250/200, so the offsets are 100/100 and the
            // rectangle is (100,100,400,300).
            int halfWidth = oldbitmap.getWidth() >> 1;
            int halfHeight = oldbitmap.getHeight() >> 1;
            float addX = r.width() / 2;
            float addY = r.height() / 2;
            float ddX = addX - halfWidth;
            float ddY = addY - halfHeight;
            float oldRight = ddX + oldbitmap.getWidth();
            float oldBottom = ddY + oldbitmap.getHeight();
            RectF oldRectF = new RectF(ddX, ddY, oldRight, oldBottom);
            canvas.save();
            // The rotation is about the output's centre, so the centred image turns in place;
            // restore below limits it to this one draw.
            canvas.rotate(mRotatePanel.getRotateAngle(), r.width() / 2,
                    r.height() / 2);
            // Source and destination are the same size, so the bitmap is drawn without scaling.
            Rect r1 = new Rect(0, 0, oldbitmap.getWidth(), oldbitmap.getHeight()
            );
            canvas.drawBitmap(oldbitmap, r1, oldRectF, null); //在画布上画上新图
            canvas.restore();
            return smallSizeBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result means there was no bitmap to rotate; nothing is saved or closed.
            if (null == result) {
                return;
            }
            // Saved as PNG so transparent corners left by the rotation keep their alpha. On failure
            // mainBitmap stays the unrotated image, so saving again turns it only once.
            if (ImageUtils.save2Album(result, Bitmap.CompressFormat.PNG) == null) {
                // Toast reads "save failed"; the screen stays open.
                ToastUtils.showShort("保存失败");
                return;
            }
            mainBitmap = result;
            // Toast reads "save succeeded", then the screen closes.
            ToastUtils.showShort("保存成功");
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending load, so its result is not applied after the screen is gone.
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
    }

}
