/*
 * Typed handle over the activity_forgot layout: an email input field with its hint label, a scroll
 * container, and included toolbar and wait layouts exposed as their own bindings. No variables are
 * bound, so callers work with the views directly. The inflate overloads build a new tree and the
 * bind overloads wrap one already inflated from this layout. Each form without a component
 * argument forwards the default binding component.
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

public abstract class ActivityForgotBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextView hintEmail;

  /**
   * Binding for the included toolbar layout; its views are reached through this object, not as
   * fields here.
   */
  @NonNull
  public final ToolbarIconPadBinding include;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final WaitBinding waitScreen;

  protected ActivityForgotBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText email, TextView hintEmail, ToolbarIconPadBinding include, ScrollView scroll,
      WaitBinding waitScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.email = email;
    this.hintEmail = hintEmail;
    this.include = include;
    this.scroll = scroll;
    this.waitScreen = waitScreen;
  }

  /**
   * With attachToRoot true the new tree becomes a child of root. With false, root only supplies
   * layout parameters, and root may be null.
   */
  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityForgotBinding>inflateInternal(inflater, R.layout.activity_forgot, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityForgotBinding>inflateInternal(inflater, R.layout.activity_forgot, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityForgotBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null component is accepted, as happens when the single-argument form finds no default set.
   */
  @Deprecated
  @NonNull
  public static ActivityForgotBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityForgotBinding)bind(bindingComponent, view, R.layout.activity_forgot);
  }
}
