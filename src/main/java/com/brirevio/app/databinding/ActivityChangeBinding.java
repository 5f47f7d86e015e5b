/*
 * Typed handle over the activity_change layout, which holds two password input fields, a hint
 * label, a scroll container, and included toolbar and wait layouts. The included parts come as
 * their own bindings, ToolbarIconPadBinding and WaitBinding, so callers reach the toolbar and wait
 * views through those fields. No variables are declared, so code reads and writes the views
 * directly. Instances come from the inflate overloads, which build a fresh tree, or from bind,
 * which wraps an existing one. Overloads without a component use the default one.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.brirevio.app.R;

public abstract class ActivityChangeBinding extends ViewDataBinding {
  @NonNull
  public final TextView hintPassword2;

  @NonNull
  public final ToolbarIconPadBinding include;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final WaitBinding waitScreen;

  /**
   * Stores the views it is handed. The caller must already have found them in the inflated tree
   * and must pass them in this parameter order.
   */
  protected ActivityChangeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView hintPassword2, ToolbarIconPadBinding include, TextInputEditText newPassword,
      TextInputEditText password, ScrollView scroll, WaitBinding waitScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hintPassword2 = hintPassword2;
    this.include = include;
    this.newPassword = newPassword;
    this.password = password;
    this.scroll = scroll;
    this.waitScreen = waitScreen;
  }

  @NonNull
  public static ActivityChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityChangeBinding>inflateInternal(inflater, R.layout.activity_change, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root has no layout parameters until it is added to a
   * container.
   */
  @NonNull
  @Deprecated
  public static ActivityChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityChangeBinding>inflateInternal(inflater, R.layout.activity_change, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityChangeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityChangeBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityChangeBinding)bind(bindingComponent, view, R.layout.activity_change);
  }
}
