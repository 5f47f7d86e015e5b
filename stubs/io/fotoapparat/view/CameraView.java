/*
 * Stand-in for io.fotoapparat.view.CameraView, which no registry serves: the camera preview of
 * the Fotoapparat library. A camera is a device, and is not rebuilt: this is a plain view that
 * inflates from a layout and shows nothing.
 */
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
