package com.brirevio.app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the included toolbar layout, which binds no views or variables.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
  /**
   * The local field count is passed through; the implementation passes 0, as nothing is observed.
   */
  protected ToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
