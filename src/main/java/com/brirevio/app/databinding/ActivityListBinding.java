/*
 * Typed handle over the activity_list layout: a recycler view, a swipe-to-refresh container, a
 * not-found panel, and an included toolbar exposed as its own binding. Nothing is bound to
 * variables, so callers fill the list and show or hide the panel through these fields. Instances
 * come from the inflate overloads, which create a new tree, or from bind, which wraps one inflated
 * from this layout. The shorter overloads forward the default binding component.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirevio.app.R;

public abstract class ActivityListBinding extends ViewDataBinding {
  @NonNull
  public final ToolbarBinding include;

  @NonNull
  public final RelativeLayout notFound;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Only stores the views it is given; they must already be the ones from the inflated tree,
   * passed in this order.
   */
  protected ActivityListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ToolbarBinding include, RelativeLayout notFound, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.include = include;
    this.notFound = notFound;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityListBinding>inflateInternal(inflater, R.layout.activity_list, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The root is inflated with no parent and is not attached, so the caller has to add it to a
   * container or set it as content.
   */
  @NonNull
  @Deprecated
  public static ActivityListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityListBinding>inflateInternal(inflater, R.layout.activity_list, null, false, bindingComponent);
  }

  @NonNull
  public static ActivityListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityListBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityListBinding)bind(bindingComponent, view, R.layout.activity_list);
  }
}
