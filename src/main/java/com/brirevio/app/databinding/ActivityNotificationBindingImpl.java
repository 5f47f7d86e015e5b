/*
 * Binds the activity_notification layout, whose root holds one included toolbar binding, and
 * tracks pending work in mDirtyFlags. The constructor maps two slots, passes the toolbar binding
 * to the superclass and calls invalidateAll. invalidateAll sets the rebind-all bit and invalidates
 * the toolbar as well. setNotification stores the value and raises its own bit. executeBindings
 * clears every bit and then runs the toolbar's pass.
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
import com.brirevio.app.objects.Notification;

/**
 * Binds the activity_notification layout and its notification variable.
 */
public class ActivityNotificationBindingImpl extends ActivityNotificationBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The include sits under the root in slot 0 and takes slot 1. No views are found by id, so
        // sViewsWithIds stays null.
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{1}, new int[]{R.layout.toolbar});
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // 0x1L: an included binding changed, 0x2L: the variable, 0x4L: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityNotificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ActivityNotificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, the toolbar binding, so onFieldChange accepts only
        // localFieldId 0.
        super(bindingComponent, root, 1
            , (ToolbarBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The full-rebind bit alone replaces whatever bits were set before.
            mDirtyFlags = 0x4L;
        }
        include.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar binding also counts as pending here.
        if (include.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.notification == variableId) {
            setNotification((Notification) variable);
        }
        else {
            // Any id other than BR.notification is reported as not set, and nothing is stored.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setNotification(@Nullable Notification Notification) {
        this.mNotification = Notification;
        synchronized(this) {
            // Example: after construction the flags are 0x4L. setNotification makes them 0x6L
            // until the next executeBindings sets them to 0.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.notification);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An included binding changed: it rebinds itself with this one.
        if (localFieldId >= 0 && localFieldId < 1 && fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the toolbar pass, so a change made
            // during that pass is kept.
            mDirtyFlags = 0;
        }
        executeBindingsOn(include);
    }
}
