/*
 * Shows a picture from a file path with a tab bar of filters, and saves the filtered result to the
 * album. LoadImageTask decodes the file off the main thread into mainBitmap, which stays the
 * unfiltered source. Choosing a tab other than the first runs ProcessingImage on a copy of
 * mainBitmap, and the result is shown and kept in filterBit. The first tab shows mainBitmap again
 * and clears filterBit. Only filterBit can be saved, and it is recycled when replaced or when the
 * screen is destroyed.
 */
package com.xinlan.imageeditlibrary.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageFilterActivity extends BaseActivity {

    public static void start(Context context, String file_path) {
        context.startActivity(new Intent(context, ImageFilterActivity.class).putExtra("file_path", file_path));
    }

    private TabLayout tbFilter;
    private ImageViewTouch mainImage;
    private Bitmap mainBitmap;
    private int imageWidth, imageHeight;
    private LoadImageTask mLoadImageTask;
    /**
     * Latest filtered bitmap, owned here: the previous one is recycled whenever a new result
     * arrives, and it is null while the original is shown.
     */
    private Bitmap filterBit;
    private ProcessingImage mProcessingImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        tbFilter = findViewById(R.id.tbFilter);
        mainImage = findViewById(R.id.filter_image);

        initTabFilter();

        String file_path = getIntent().getStringExtra("file_path");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        imageWidth = dm.widthPixels / 2;
        imageHeight = dm.heightPixels / 2;

        loadImage(file_path);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFilterActivity.this.finish();
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterBit is set only when a filter task finishes and cleared on the original tab,
                // so saving with no filter shown does nothing but warn.
                if (filterBit == null) {
                    ToastUtils.showShort("图片未进行操作");
                    return;
                }
                if (ImageUtils.save2Album(filterBit, Bitmap.CompressFormat.PNG) == null) {
                    ToastUtils.showShort("保存失败");
                    return;
                }
                ToastUtils.showShort("保存成功");
                ImageFilterActivity.this.finish();
            }
        });
    }

    private void initTabFilter() {
        // The string array must hold at least 13 names; name i becomes tab position i, and that
        // position is the filter type sent to PhotoProcessing, with position 0 as the original
        // image.
        final String[] filterName = getResources().getStringArray(R.array.filters);
        LinkedHashMap<String, Integer> tuples = new LinkedHashMap<String, Integer>() {{
            put(filterName[0], R.drawable.filter1);
            put(filterName[1], R.drawable.filter2);
            put(filterName[2], R.drawable.filter3);
            put(filterName[3], R.drawable.filter4);
            put(filterName[4], R.drawable.filter5);
            put(filterName[5], R.drawable.filter6);
            put(filterName[6], R.drawable.filter7);
            put(filterName[7], R.drawable.filter8);
            put(filterName[8], R.drawable.filter9);
            put(filterName[9], R.drawable.filter10);
            put(filterName[10], R.drawable.filter11);
            put(filterName[11], R.drawable.filter12);
            put(filterName[12], R.drawable.filter13);
        }};

        for (Map.Entry<String, Integer> entry : tuples.entrySet()) {
            TabLayout.Tab tab = tbFilter.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.tab_filter, null);
            ImageView ivFilter = tabView.findViewById(R.id.ivFilter);
            TextView tvFilter = tabView.findViewById(R.id.tvFilter);
            ivFilter.setImageResource(entry.getValue());
            tvFilter.setText(entry.getKey());
            tab.setCustomView(tabView);
            // TabLayout selects the first tab added to an empty bar, and because the listener is
            // attached afterwards, that initial selection triggers no filtering.
            tbFilter.addTab(tab);
        }
        tbFilter.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // Position 0 shows the unfiltered source; the old filterBit is only dropped from
                // the field, not recycled.
                if (pos == 0) {
                    mainImage.setImageBitmap(mainBitmap);
                    filterBit = null;
                } else {
                    // A new task is created for each pick, since an AsyncTask can execute only
                    // once.
                    mProcessingImage = new ProcessingImage();
                    mProcessingImage.execute(pos);
                }
                TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
                tvFilter.setTextColor(Color.parseColor("#66C1FA"));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tvFilter = tab.getCustomView().findViewById(R.id.tvFilter);
                tvFilter.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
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

    /**
     * Used only for the decoded image; a null result leaves the view empty, and the identity check
     * skips re-setting the bitmap already shown.
     */
    public void changeMainBitmap(Bitmap newBit) {
        if (newBit == null) {
            return;
        }

        if (mainBitmap == null || mainBitmap != newBit) {
            this.mainBitmap = newBit;

            mainImage.setImageBitmap(mainBitmap);
            mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        }
    }

    @Override
    protected void onDestroy() {
        // The filtered bitmap is recycled first, and the tasks are cancelled before
        // super.onDestroy runs.
        if (filterBit != null && !filterBit.isRecycled()) {
            filterBit.recycle();
        }
        if (mLoadImageTask != null) {
            mLoadImageTask.cancel(true);
        }
        // A running filter is cancelled and its dialog closed while the window still exists.
        if (mProcessingImage != null) {
            mProcessingImage.cancel(true);
            mProcessingImage.dialog.dismiss();
        }
        super.onDestroy();
    }

    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            return BitmapUtils.getSampledBitmap(params[0], imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            changeMainBitmap(result);
        }
    }

    private final class ProcessingImage extends AsyncTask<Integer, Void, Bitmap> {
        private Dialog dialog;
        private Bitmap srcBitmap;

        @Override
        protected Bitmap doInBackground(Integer... filterType) {
            // The tab position is the filter type, so tab 3 asks PhotoProcessing for type 3.
            int type = filterType[0];
            if (srcBitmap != null && !srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            // Nothing to filter while the image has not loaded or did not decode.
            if (mainBitmap == null) {
                return null;
            }
            // Filters a mutable ARGB_8888 copy, so mainBitmap stays unfiltered and every filter
            // starts from the original, not from the last filtered result.
            srcBitmap = Bitmap.createBitmap(mainBitmap.copy(
                    Bitmap.Config.ARGB_8888, true));
            return PhotoProcessing.filterPhoto(srcBitmap, type);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            dialog.dismiss();
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            // A result produced after cancellation is never shown, so it is recycled here.
            if (bitmap != null) {
                bitmap.recycle();
            }

            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            dialog.dismiss();
            if (result == null) {
                return;
            }
            // The new result goes on screen before the previous filterBit is recycled, so the view
            // never holds a recycled bitmap.
            mainImage.setImageBitmap(result);
            if (filterBit != null && !filterBit.isRecycled()) {
                filterBit.recycle();
            }
            filterBit = result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = getLoadingDialog(ImageFilterActivity.this, R.string.handing, false);
            dialog.show();
        }
    }
}
