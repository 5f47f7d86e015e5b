/*
 * Keeps the ad image view in step with the bound Advertisement. setAd stores the object, sets a
 * dirty bit and asks for a rebind. The pending pass later runs executeBindings, which takes and
 * clears the dirty bits under the lock and hands the ad's image string to Binding.setImage. The
 * flags, guarded by synchronized(this), are shared between the setter and that pass.
 */
package com.brirevio.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirevio.app.BR;
import com.brirevio.app.core.Binding;
import com.brirevio.app.objects.Advertisement;

public class ActivityAdBindingImpl extends ActivityAdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final RelativeLayout mboundView0;
    // 0x1: ad changed, 0x2: rebind everything
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityAdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated tree into a two-slot array: slot 0 is the root layout and slot 1 the
        // image. No id lookup table is needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityAdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            );
        // Clears the tags the layout used to locate bound views, so those tags are free again.
        this.image.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable.
        if (BR.ad == variableId) {
            setAd((Advertisement) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAd(@Nullable Advertisement Ad) {
        this.mAd = Ad;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.ad);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String imageAdImage = null;
        Advertisement ad = mAd;

        // Mask 0x3 covers both bits. For example, after a pass the flags are 0. setAd then makes
        // them 0x1, and 0x1 & 0x3 is nonzero, so the image is set again.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no ad the image string stays null, and null is still passed to
                // Binding.setImage.
                if (ad != null) {
                    // read ad.image
                    imageAdImage = ad.getImage();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            Binding.setImage(this.image, imageAdImage);
        }
    }
}
