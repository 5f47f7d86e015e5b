/*
 * Binds the agreement screen. It passes the layout's views to the base class and forwards
 * invalidation, pending checks and binding runs to its two included layouts, the toolbar and the
 * wait screen. It holds no values of its own, so mDirtyFlags only records that a run is due.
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
 * Binds the activity_agreement layout, which has no variables.
 */
public class ActivityAgreementBindingImpl extends ActivityAgreementBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 root, 1 button_panel, 2 toolbar include, 3 wait include, 4 web_view. The
        // position arrays given to setIncludes must match these slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"toolbar", "wait"}, new int[]{2, 3}, new int[]{R.layout.toolbar, R.layout.wait});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.button_panel, 1);
        sViewsWithIds.put(R.id.web_view, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // 0x1L and up: an included binding changed, 0x4L: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAgreementBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityAgreementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 counts the local fields this binding observes, which is the same bound
        // onFieldChange checks; each cast follows the slot numbers above.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[1]
            , (ToolbarBinding) bindings[2]
            , (WaitBinding) bindings[3]
            , (android.webkit.WebView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's layout tag, already checked by the mapper, is cleared here, and setRootTag
        // then links this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value with the full-rebind bit and schedules the first
        // binding run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        include.invalidateAll();
        waitScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work may sit in this binding or in either included one, so all three are
            // checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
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
        if (localFieldId >= 0 && localFieldId < 2 && fieldId == BR._all) {
            synchronized(this) {
                // For example, localFieldId 1 sets 0x2. Anything other than a whole-object change
                // of field 0 or 1 is ignored.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared under the lock before the included bindings run, so a change
            // that arrives during the run sets a new flag instead of being wiped.
            mDirtyFlags = 0;
        }
        executeBindingsOn(include);
        executeBindingsOn(waitScreen);
    }
}
