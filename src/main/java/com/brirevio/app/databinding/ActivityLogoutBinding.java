/*
 * Typed handle over the activity_logout layout. Its one exposed part is the included wait layout,
 * available as its own WaitBinding, and no variables are bound. Instances come from the inflate
 * overloads, which build a new tree, or from bind, which wraps one already inflated from this
 * layout. Forms without a component pass the default one.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brirevio.app.R;

public abstract class ActivityLogoutBinding extends ViewDataBinding {
  @NonNull
  public final WaitBinding waitScreen;

  protected ActivityLogoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WaitBinding waitScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waitScreen = waitScreen;
  }

  /**
   * With attachToRoot true the tree is added to root. With false, root lends only its layout
   * parameters.
   */
  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityLogoutBinding>inflateInternal(inflater, R.layout.activity_logout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityLogoutBinding>inflateInternal(inflater, R.layout.activity_logout, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityLogoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Used by the single-argument bind, which supplies the default component; null is accepted here.
   */
  @Deprecated
  @NonNull
  public static ActivityLogoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityLogoutBinding)bind(bindingComponent, view, R.layout.activity_logout);
  }
}
