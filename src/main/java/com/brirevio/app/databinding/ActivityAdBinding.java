/*
 * Typed handle over the activity_ad layout that exposes its image view and holds the bound
 * advertisement. Callers get an instance from one of two sources. The inflate overloads build a
 * fresh view tree. The bind overloads wrap a view already inflated from that layout. Both chains
 * end in the library and pass the default binding component when none is given. Applying the
 * advertisement is left to the subclass's setAd, which stores it and schedules the view update.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brirevio.app.R;
import com.brirevio.app.objects.Advertisement;

public abstract class ActivityAdBinding extends ViewDataBinding {
  @NonNull
  public final ImageView image;

  /**
   * Written by setAd in the subclass. getAd returns it as last set, and it is null before any
   * call.
   */
  @Bindable
  protected Advertisement mAd;

  protected ActivityAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView image) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
  }

  public abstract void setAd(@Nullable Advertisement ad);

  @Nullable
  public Advertisement getAd() {
    return mAd;
  }

  /**
   * With attachToRoot true the new tree is added to root. With false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ActivityAdBinding)ViewDataBinding.<ActivityAdBinding>inflateInternal(inflater, R.layout.activity_ad, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return (ActivityAdBinding)ViewDataBinding.<ActivityAdBinding>inflateInternal(inflater, R.layout.activity_ad, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityAdBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAdBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityAdBinding)bind(bindingComponent, view, R.layout.activity_ad);
  }
}
