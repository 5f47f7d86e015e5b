/*
 * Ties the activity_main views and three included layouts to one binding object, and keeps its
 * pending work as bits in mDirtyFlags. The constructor maps the inflated tree into ten slots,
 * passes the typed views to the superclass and calls invalidateAll. invalidateAll marks a full
 * rebind and passes the call on to each included binding. Setting the user, or a change reported
 * by an included binding, sets a bit and asks for a rebind. executeBindings then clears the bits
 * and runs each included binding's own pass.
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
import com.brirevio.app.objects.User;

/**
 * Binds the activity_main layout and its user variable.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots hold the root, the views found by id and the three included bindings. Slot 1,
        // the RelativeLayout, contains toolbar_icon in slot 2 and wait in slot 7. Slot 8, the
        // navigation view, contains nav_header in slot 9.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, new String[]{"toolbar_icon", "wait"}, new int[]{2, 7}, new int[]{R.layout.toolbar_icon, R.layout.wait});
        sIncludes.setIncludes(8, new String[]{"nav_header"}, new int[]{9}, new int[]{R.layout.nav_header});
        sViewsWithIds = new SparseIntArray();
        // These views are found by id and get slots 3 to 6, which match the casts in the private
        // constructor.
        sViewsWithIds.put(R.id.swipe_refresh, 3);
        sViewsWithIds.put(R.id.scroll_view, 4);
        sViewsWithIds.put(R.id.scroll_content, 5);
        sViewsWithIds.put(R.id.live_action, 6);
    }

    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    // 0x1L and up: an included binding changed, 0x8L: the variable, 0x10L: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings has to run before the superclass constructor receives the views, so it runs
        // inside the argument list of the delegating call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of locally observed fields, one per included binding. It is the bound
        // on localFieldId in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (ToolbarIconBinding) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[6]
            , (NavHeaderBinding) bindings[9]
            , (com.google.android.material.navigation.NavigationView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            , (WaitBinding) bindings[7]
            );
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        // Clearing the tags removes the markers the mapping step used to locate these views.
        this.mboundView1.setTag(null);
        this.drawer.setTag(null);
        this.navigation.setTag(null);
        setRootTag(root);
        // This runs last so that every field, including the included bindings that invalidateAll
        // touches, is set before the first rebind request.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing drops any partial bits, because the full-rebind bit
            // covers them.
            mDirtyFlags = 0x10L;
        }
        include.invalidateAll();
        navInclude.invalidateAll();
        waitScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only the flag read is locked. The included bindings are asked outside the lock, and
            // a true from any of them counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (include.hasPendingBindings()) {
            return true;
        }
        if (navInclude.hasPendingBindings()) {
            return true;
        }
        if (waitScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.user == variableId) {
            setUser((User) variable);
        }
        else {
            // A false return tells the caller this layout has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized(this) {
            // The bit is set under the same lock that executeBindings uses to clear it, so a set
            // that races a pass survives for the next pass.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An included binding changed: it rebinds itself with this one.
        if (localFieldId >= 0 && localFieldId < 3 && fieldId == BR._all) {
            synchronized(this) {
                // Example: localFieldId 2 sets 1L << 2 = 0x4L. An id outside 0..2, or any fieldId
                // other than BR._all, sets nothing and returns false.
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing before binding means a change that arrives during the pass sets its bit
            // again, instead of being wiped afterwards.
            mDirtyFlags = 0;
        }
        executeBindingsOn(include);
        executeBindingsOn(navInclude);
        executeBindingsOn(waitScreen);
    }
}
