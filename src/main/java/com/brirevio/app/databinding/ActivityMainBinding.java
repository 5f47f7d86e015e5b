/*
 * Typed handle over the activity_main layout. It exposes a drawer layout, a navigation view, a
 * swipe-to-refresh container, a scroll view, a content column, a floating action button, and three
 * included sub-layouts for the toolbar, the navigation header and the wait screen. It also holds
 * the bound User, which the concrete subclass sets through setUser and getUser reads back. Callers
 * obtain it from the inflate overloads, which build a new tree, or from bind, which wraps an
 * existing one. Forms without a component forward the default binding component.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.brirevio.app.R;
import com.brirevio.app.objects.User;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ToolbarIconBinding include;

  @NonNull
  public final FloatingActionButton liveAction;

  /**
   * Binding for the included navigation header; its views are reached through this object rather
   * than as fields here.
   */
  @NonNull
  public final NavHeaderBinding navInclude;

  @NonNull
  public final NavigationView navigation;

  @NonNull
  public final LinearLayout scrollContent;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final WaitBinding waitScreen;

  /**
   * Null until setUser is called. getUser returns whatever was last set, including null.
   */
  @Bindable
  protected User mUser;

  /**
   * Only stores the nine views and sub-bindings it is handed, in this parameter order; locating
   * them in the tree happens before this call.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawer, ToolbarIconBinding include, FloatingActionButton liveAction,
      NavHeaderBinding navInclude, NavigationView navigation, LinearLayout scrollContent,
      ScrollView scrollView, SwipeRefreshLayout swipeRefresh, WaitBinding waitScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawer = drawer;
    this.include = include;
    this.liveAction = liveAction;
    this.navInclude = navInclude;
    this.navigation = navigation;
    this.scrollContent = scrollContent;
    this.scrollView = scrollView;
    this.swipeRefresh = swipeRefresh;
    this.waitScreen = waitScreen;
  }

  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  /**
   * With attachToRoot false the tree is returned unattached, and root only supplies layout
   * parameters.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityMainBinding)bind(bindingComponent, view, R.layout.activity_main);
  }
}
