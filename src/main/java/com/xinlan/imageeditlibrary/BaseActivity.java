package com.xinlan.imageeditlibrary;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the image tool screens: an AppCompat activity that also makes their loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A dialog with the given title over a spinner; the caller shows and dismisses it.
     */
    protected Dialog getLoadingDialog(Context context, int titleRes, boolean cancelable) {
        // The spinner is the dialog's whole content. cancelable decides whether back can close it.
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setView(new ProgressBar(context))
                .setCancelable(cancelable)
                .create();
    }
}
