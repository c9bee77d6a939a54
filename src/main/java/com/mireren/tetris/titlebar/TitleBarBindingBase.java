/*
 * An abstract data-binding base class. It holds final public references to the title bar's root
 * layout, inner layout, back button, close view and two text views. Its constructor sets each of
 * these once.
 */
package com.mireren.tetris.titlebar;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBarBindingBase extends ViewDataBinding {
    public final Button TitleBackBtn;
    public final TextView btnClose;
    public final RelativeLayout rootLayout;
    public final RelativeLayout titleLayout;
    public final TextView titleName;
    public final TextView tvContent;

    protected TitleBarBindingBase(Object bindingComponent, View root, int localFieldCount, Button titleBackBtn, TextView btnClose, RelativeLayout rootLayout, RelativeLayout titleLayout, TextView titleName, TextView tvContent) {
        // localFieldCount is the number of observable fields the binding watches; TitleBarBinding
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.TitleBackBtn = titleBackBtn;
        this.btnClose = btnClose;
        this.rootLayout = rootLayout;
        this.titleLayout = titleLayout;
        this.titleName = titleName;
        this.tvContent = tvContent;
    }
}
