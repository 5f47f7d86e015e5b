/*
 * Typed handle over the activity_agreement layout, exposing its button panel, web view and two
 * included sub-layouts as ready-made fields. The include and waitScreen fields are themselves
 * bindings for the toolbar and wait layouts, so their views are reached through them. Instances
 * come from the inflate overloads, which build a new tree, or from bind, which wraps an existing
 * one. Both fall back to the default binding component when none is passed.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brirevio.app.R;

public abstract class ActivityAgreementBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final WaitBinding waitScreen;

  @NonNull
  public final WebView webView;

  /**
   * Only stores the views it is given; locating them in the tree happens before this call.
   */
  protected ActivityAgreementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout buttonPanel, ToolbarBinding include, WaitBinding waitScreen, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonPanel = buttonPanel;
    this.include = include;
    this.waitScreen = waitScreen;
    this.webView = webView;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityAgreementBinding>inflateInternal(inflater, R.layout.activity_agreement, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the returned root view is unattached and gets no layout
   * parameters from a parent.
   */
  @NonNull
  @Deprecated
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityAgreementBinding>inflateInternal(inflater, R.layout.activity_agreement, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityAgreementBinding)bind(bindingComponent, view, R.layout.activity_agreement);
  }
}
