package com.brirevio.app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the included nav_header layout, which binds no views or variables.
 */
public abstract class NavHeaderBinding extends ViewDataBinding {
  /**
   * The local field count is passed through; the implementation passes 0, as nothing is observed.
   */
  protected NavHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
