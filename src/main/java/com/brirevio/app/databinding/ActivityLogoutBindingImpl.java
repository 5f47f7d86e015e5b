/*
 * Binds the logout screen, whose only child binding is the included wait screen. It forwards
 * invalidation, pending checks and binding runs to that include. Having no variables, it keeps
 * mDirtyFlags only to record that a run is due.
 */
package com.brirevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirevio.app.BR;
import com.brirevio.app.R;

/**
 * Binds the activity_logout layout, which has no variables.
 */
public class ActivityLogoutBindingImpl extends ActivityLogoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no views are mapped by id; only the root and the include are mapped.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        // Two slots: 0 root, 1 wait include. The include's position 1 must match the WaitBinding
        // cast in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, new String[]{"wait"}, new int[]{1}, new int[]{R.layout.wait});
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // 0x1L: an included binding changed, 0x2L: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityLogoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityLogoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, the same bound that onFieldChange checks.
        super(bindingComponent, root, 1
            , (WaitBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag, already matched by the mapper, before setRootTag links
        // this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Swaps the all-ones starting value for the full-rebind bit 0x2 and schedules the first
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        waitScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The wait binding is asked only when this binding's own flags are clear.
        if (waitScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables: every id counts as set.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An included binding changed: it rebinds itself with this one.
        if (localFieldId >= 0 && localFieldId < 1 && fieldId == BR._all) {
            synchronized(this) {
                // Only field 0 with BR._all reaches this line, and it sets 0x1.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags before the wait binding runs keeps any change made during the
            // run pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(waitScreen);
    }
}
