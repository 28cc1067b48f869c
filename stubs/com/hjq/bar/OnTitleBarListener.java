// Stand-in for the TitleBar library's com.hjq.bar.OnTitleBarListener (the library is not served here):
// the click callbacks of the stand-in TitleBar.
package com.hjq.bar;

public interface OnTitleBarListener {
    void onLeftClick(TitleBar titleBar);

    void onRightClick(TitleBar titleBar);
}
