/*
 * Typed handle over the activity_camera layout, giving direct access to its floating action button
 * and its camera preview view. The layout binds no variables, so callers use it only to reach
 * these two views. Instances are created by the inflate overloads, which build a new view tree, or
 * by bind, which wraps a view already inflated from the same layout. The overloads without a
 * component pass the default one.
 */
package com.brirevio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirevio.app.R;

import io.fotoapparat.view.CameraView;

public abstract class ActivityCameraBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton button;

  @NonNull
  public final CameraView camera;

  protected ActivityCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton button, CameraView camera) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.camera = camera;
  }

  /**
   * When attachToRoot is false the view is returned unattached, and root serves only for its
   * layout parameters.
   */
  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityCameraBinding>inflateInternal(inflater, R.layout.activity_camera, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from activity_camera rather than building a new one.
   */
  @NonNull
  public static ActivityCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCameraBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    return (ActivityCameraBinding)bind(bindingComponent, view, R.layout.activity_camera);
  }
}
