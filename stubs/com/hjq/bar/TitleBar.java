// Stand-in for the TitleBar library's com.hjq.bar.TitleBar (the library is not served here): a plain bar
// with a back word on the left, a centred title and an optional word on the right (app:rightTitle),
// whose clicks go to an OnTitleBarListener.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.evraria.module_main.R;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        titleView = addText(Gravity.CENTER, padding);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        ((LayoutParams) titleView.getLayoutParams()).setMargins(padding * 5, 0, padding * 5, 0);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, padding);
        leftView.setText(R.string.titlebar_back);
        // Only app:rightTitle is read here; the TitleBar library also takes the title and left
        // text from layout attributes, which this stub ignores.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        rightView.setText(array.getText(R.styleable.TitleBar_rightTitle));
        array.recycle();
        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(this);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(this);
        });
    }

    private TextView addText(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(16);
        view.setSingleLine();
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }
}
