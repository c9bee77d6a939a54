/*
 * A data-binding class for the title bar layout. It finds the layout's views once and passes them
 * to the base class. The layout has no bound variables, so a rebind only clears the dirty flag;
 * invalidateAll marks it dirty and requests a rebind.
 */
package com.mireren.tetris.titlebar;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mireren.tetris.R;

public class TitleBarBinding extends TitleBarBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 holds the root,
     * which is why the ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts at -1 so every bit reads as dirty. invalidateAll sets it to 1 and executeBindings
     * sets it to 0.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.titleLayout, 1);
        sViewsWithIds.put(R.id.TitleBackBtn, 2);
        sViewsWithIds.put(R.id.btn_close, 3);
        sViewsWithIds.put(R.id.titleName, 4);
        sViewsWithIds.put(R.id.tvcontent, 5);
    }

    public TitleBarBinding(DataBindingComponent bindingComponent, View view) {
        // 6 is the slot count: the root plus the five ids registered above.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private TitleBarBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are cast to the types the base constructor expects, e.g. slot 3 (btn_close) is
        // passed as a TextView and slot 0 as the root RelativeLayout.
        super(bindingComponent, view, 0, (Button) bindings[2], (TextView) bindings[3], (RelativeLayout) bindings[0], (RelativeLayout) bindings[1], (TextView) bindings[4], (TextView) bindings[5]);
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        // All reads and writes of mDirtyFlags lock on this object.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }
}
