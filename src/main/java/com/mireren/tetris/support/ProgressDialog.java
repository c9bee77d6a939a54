/*
 * A dialog that shows a circular progress view and cannot be cancelled by the user. The view is
 * found in onCreate, which Dialog runs on the first show(), so setProgressValue must only be
 * called after the dialog has been shown. Back and search key presses and touches outside the
 * window are consumed, so the dialog closes only when code dismisses it.
 */
package com.mireren.tetris.support;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mireren.tetris.R;
import com.mireren.tetris.customprogressview.CircleProgressView;

public class ProgressDialog extends Dialog implements View.OnClickListener {

    private CircleProgressView progressView;


    public ProgressDialog(Context context) {
        super(context);
    }

    public void setProgressValue(int value)
    {
        progressView.setProgress(value);
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_layout);
        progressView = findViewById(R.id.progress_circleview);
        progressView.setProgress(0);
        progressView.setVisibility(View.VISIBLE);

        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, is consumed; repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //屏蔽窗口外的触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;

        }
        return super.onTouchEvent(event);
    }
}
