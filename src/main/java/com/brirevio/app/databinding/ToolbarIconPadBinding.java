package com.brirevio.app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Typed access to the included toolbar_icon_pad layout, which binds no views or variables.
 */
public abstract class ToolbarIconPadBinding extends ViewDataBinding {
  /**
   * The local field count is passed through; the implementation passes 0, as nothing is observed
   * here.
   */
  protected ToolbarIconPadBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
