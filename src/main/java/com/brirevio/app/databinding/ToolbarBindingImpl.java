/*
 * Backs the included toolbar layout with a binding that holds no variables and watches no fields.
 * The flag word in mDirtyFlags is its only state. The constructor clears the root tag and requests
 * a first rebind, and each pass simply sets the word back to zero.
 */
package com.brirevio.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binds the included toolbar layout, which has no variables.
 */
public class ToolbarBindingImpl extends ToolbarBinding {

    /**
     * All bits are set at first. invalidateAll in the constructor then leaves only 0x1L, so
     * pending stays true until a pass runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is accepted, and the value is discarded.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
