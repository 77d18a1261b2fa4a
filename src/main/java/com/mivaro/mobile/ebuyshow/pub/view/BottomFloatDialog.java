/*
 * Base for dialogs that float up from the bottom of the screen. Subclasses build the content view
 * in initContentView, which onCreate calls, and fill it in setView, which runs after every show.
 * The window is anchored at the bottom with a wrap-content height, and a touch outside cancels the
 * dialog.
 */
package com.mivaro.mobile.ebuyshow.pub.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.mivaro.mobile.ebuyshow.R;

/**
 * 底部上浮Dialog
 */
public abstract class BottomFloatDialog extends Dialog {
    protected Context mContext;
    protected View.OnClickListener mBtnClickListener;

    public BottomFloatDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog_float_up);
        mContext = context;
        mBtnClickListener = listener;
    }

    protected abstract View initContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View contentView = initContentView();
        setContentView(contentView);

        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setCanceledOnTouchOutside(true);
    }

    protected abstract void setView();

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so on the first show onCreate has already set the content
        // view that setView fills.
        setView();
    }

}
