/*
 * Shows a picture from a file path and lets the user crop it to a chosen aspect ratio, then save
 * the result to the album. The image is decoded off the main thread by LoadImageTask, and its
 * result reaches the screen through changeMainBitmap. Picking a ratio tab shapes the crop
 * rectangle on mCropPanel over the displayed bitmap. Apply runs CropImageTask, which maps that
 * rectangle back into bitmap pixels and cuts a new bitmap, then records the old and new bitmaps
 * with the redo/undo controller. mCutting and bannerFlipper move together between the cropping
 * state and the finished state.
 */
package com.xinlan.imageeditlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.model.RatioItem;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.utils.Matrix3;
import com.xinlan.imageeditlibrary.editimage.view.CropImageView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;
import com.xinlan.imageeditlibrary.editimage.widget.NewRedoUndoController;

import java.util.HashMap;
import java.util.Map;

public class ImageCuttingActivity extends BaseActivity {

    /**
     * Passes the path as the "file_path" extra, which onCreate reads back to decode the image.
     */
    public static void start(Context context, String file_path) {
        context.startActivity(new Intent(context, ImageCuttingActivity.class).putExtra("file_path", file_path));
    }

    private NewRedoUndoController mRedoUndoController;
    public ImageViewTouch mainImage;
    public CropImageView mCropPanel;
    public ViewFlipper bannerFlipper;

    private Bitmap mainBitmap;
    private int imageWidth, imageHeight;
    private LoadImageTask mLoadImageTask;

    /**
     * Counts edits pushed into undo history; every counted edit also marks the image as unsaved.
     */
    protected int mOpTimes = 0;
    protected boolean isBeenSaved = false;
    private TabLayout tbCutting;
    /**
     * True while the crop panel is active; kept in step with which bannerFlipper child is showing.
     */
    private Boolean mCutting = true;
    /**
     * Position of the last picked ratio tab, or -1 until the user picks one; apply is refused
     * while it is -1.
     */
    private int tabSelect = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cutting);
        tbCutting = findViewById(R.id.tbCutting);
        mainImage = findViewById(R.id.main_image);
        mCropPanel = findViewById(R.id.cutting_image);
        bannerFlipper = findViewById(R.id.vfApply);
        mRedoUndoController = new NewRedoUndoController(this, findViewById(R.id.redo_uodo_panel));
        findViewById(R.id.apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs are added unselected, so the user must tap a ratio before a crop rectangle
                // exists to apply.
                if (tabSelect == -1) {
                    ToastUtils.showShort("选择剪裁比例");
                } else {
                    applyCropImage();
                }
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves whatever mainBitmap holds now, which is the cropped bitmap once a crop has
                // been applied; with no bitmap or a failed write, nothing is saved.
                if (ImageUtils.save2Album(mainBitmap, Bitmap.CompressFormat.PNG) == null) {
                    ToastUtils.showShort("保存失败");
                    return;
                }
                ToastUtils.showShort("保存成功");
                ImageCuttingActivity.this.finish();
            }
        });

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCuttingActivity.this.finish();
            }
        });

        initTabCutting();

        String file_path = getIntent().getStringExtra("file_path");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The decode target is half the screen in each dimension, e.g. a 1080x1920 display samples
        // toward 540x960.
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;

        // The load only starts here, so mainBitmap is normally still null on the next line; the
        // decoded bitmap is shown later through changeMainBitmap.
        loadImage(file_path);

        mainImage.setImageBitmap(mainBitmap);
        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        mainImage.setScaleEnabled(false);
        // Posting defers the read until after layout, so getBitmapRect reports the bitmap's
        // on-screen bounds and not an unmeasured view.
        mainImage.post(new Runnable() {
            @Override
            public void run() {
                RectF rectF = mainImage.getBitmapRect();
                mCropPanel.setCropRect(rectF);
            }
        });
    }

    private void loadImage(String filepath) {
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        mLoadImageTask = new LoadImageTask();
        mLoadImageTask.execute(filepath);
    }

    public void applyCropImage() {
        // Crops whatever mainBitmap holds, so a second apply cuts the already cropped image.
        new CropImageTask().execute(mainBitmap);
    }

    /**
     * Leaves crop mode: hides the panel, re-enables zoom, resets the rectangle to free ratio (-1,
     * as the "自由" item uses) and advances the flipper; tabSelect undoes the flipper step when
     * mCutting is false.
     */
    private void backToMain() {
        mCropPanel.setVisibility(View.GONE);
        mainImage.setScaleEnabled(true);
        mCropPanel.setRatioCropRect(mainImage.getBitmapRect(), -1);
        mCutting = false;
        bannerFlipper.showNext();
    }

    /**
     * needStoreOldBit is true for user edits, so the old and new bitmaps go to the undo controller
     * and mOpTimes grows; the initial load passes false so it is not an undoable step.
     */
    public void changeMainBitmap(Bitmap newBit, boolean needStoreOldBit) {
        if (newBit == null) {
            return;
        }

        // Compares by identity, so passing the bitmap already shown changes nothing and records no
        // history.
        if (mainBitmap == null || mainBitmap != newBit) {
            if (needStoreOldBit) {
                mRedoUndoController.switchMainBit(mainBitmap, newBit);
                increaseOpTimes();
            }
            this.mainBitmap = newBit;

            mainImage.setImageBitmap(mainBitmap);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    private void increaseOpTimes() {
        mOpTimes++;
        isBeenSaved = false;
    }

    private void initTabCutting() {
        // Ratios are width over height, e.g. "1:2" gives 0.5 and "2:1" gives 2; a HashMap gives no
        // fixed iteration order, so tab order follows the map's hashing rather than this listing.
        HashMap<String, RatioItem> tuples = new HashMap<String, RatioItem>() {{
            put("自由", new RatioItem(R.drawable.ic_cut, "自由", -1f));
            put("1:1", new RatioItem(R.drawable.ic_cut_1_1, "1:1", 1f));
            put("1:2", new RatioItem(R.drawable.ic_cut_1_2, "1:2", 1f / 2f));
            put("1:3", new RatioItem(R.drawable.ic_cut_1_3, "1:3", 1f / 3f));
            put("2:3", new RatioItem(R.drawable.ic_cut_2_3, "2:3", 2f / 3f));
            put("3:4", new RatioItem(R.drawable.ic_cut_3_4, "3:4", 3f / 4f));

            put("2:1", new RatioItem(R.drawable.ic_cut_2_1, "2:1", 2f));
            put("3:1", new RatioItem(R.drawable.ic_cut_3_1, "3:1", 3f));
            put("3:2", new RatioItem(R.drawable.ic_cut_3_2, "3:2", 3f / 2f));
            put("4:3", new RatioItem(R.drawable.ic_cut_4_3, "4:3", 4f / 3f));
        }};

        for (Map.Entry<String, RatioItem> entry : tuples.entrySet()) {
            TabLayout.Tab tab = tbCutting.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_filter, null);
            RatioItem ratio = entry.getValue();
            tab.setTag(ratio);
            ImageView ivFilter = tabView.findViewById(R.id.ivFilter);
            TextView tvFilter = tabView.findViewById(R.id.tvFilter);
            ivFilter.setImageResource(ratio.getImage());
            tvFilter.setText(entry.getKey());
            tab.setCustomView(tabView);
            // Passing false keeps the tab unselected, so no selection callback fires while the bar
            // is being built.
            tbCutting.addTab(tab, false);
        }

        tbCutting.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
                tvFilter.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting calls the same path, so tapping the current ratio again resets the
                // rectangle to its starting shape.
                tabSelect(tab);
            }
        });
    }

    /**
     * Records the tab position, shows the panel with a rectangle of the tab's ratio fitted to the
     * current bitmap rect, and, if a crop was just applied, flips the banner back to the cropping
     * controls.
     */
    private void tabSelect(TabLayout.Tab tab) {
        tabSelect = tab.getPosition();
        mCropPanel.setVisibility(View.VISIBLE);
        RatioItem ratioItem = (RatioItem) tab.getTag();
        TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
        tvFilter.setTextColor(Color.parseColor("#66C1FA"));
        mCropPanel.setRatioCropRect(mainImage.getBitmapRect(), ratioItem.getRatio());
        if (!mCutting) {
            mCutting = true;
            bannerFlipper.showPrevious();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }

        if (mRedoUndoController != null) {
            mRedoUndoController.onDestroy();
        }
    }

    private final class CropImageTask extends AsyncTask<Bitmap, Void, Bitmap> {

        private Dialog dialog;

        @Override
        protected void onCancelled() {
            super.onCancelled();

            dialog.dismiss();
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);

            dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = getLoadingDialog(ImageCuttingActivity.this, R.string.saving_image, false);
            dialog.show();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            // The crop rectangle is in view coordinates; inverting the view's image matrix maps it
            // into bitmap pixels, e.g. with scale 2 and translation (10, 20), a view left edge of
            // 30 becomes (30 - 10) / 2 = 10.
            RectF cropRect = mCropPanel.getCropRect();
            Matrix touchMatrix = mainImage.getImageViewMatrix();
            float[] data = new float[9];
            touchMatrix.getValues(data);

            // Map the crop rectangle from view coordinates back to bitmap coordinates
            Matrix3 cal = new Matrix3(data);
            Matrix3 inverseMatrix = cal.inverseMatrix();
            Matrix m = new Matrix();
            m.setValues(inverseMatrix.getValues());
            m.mapRect(cropRect);
            // The float edges are cast, so fractional pixels are dropped from both the origin and
            // the size.
            return Bitmap.createBitmap(params[0], (int) cropRect.left, (int) cropRect.top, (int) cropRect.width(), (int) cropRect.height());
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            dialog.dismiss();
            if (result == null) {
                return;
            }
            // Passing true makes the crop an undoable step, and the panel is then sized to the new
            // bitmap's bounds before leaving crop mode.
            changeMainBitmap(result, true);
            mCropPanel.setCropRect(mainImage.getBitmapRect());
            backToMain();
        }
    }

    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decodes the file down-sampled toward the half-screen size computed in onCreate.
            return BitmapUtils.getSampledBitmap(params[0], imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // false keeps the first load out of the undo history.
            changeMainBitmap(result, false);
        }
    }
}
