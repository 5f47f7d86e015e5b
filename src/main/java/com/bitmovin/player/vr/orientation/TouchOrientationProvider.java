package com.bitmovin.player.vr.orientation;

import android.view.MotionEvent;

import com.bitmovin.player.config.vr.ViewingDirection;

/**
 * Turns drags into yaw (horizontal) and pitch (vertical) changes. The provider claims a gesture
 * from its first touch; it becomes a drag once it moved further than a few pixels.
 */
public class TouchOrientationProvider implements OrientationProvider {

    /**
     * A 50-pixel drag turns the view by 10 degrees.
     */
    private static final float DEGREES_PER_PIXEL = 0.2f;
    /**
     * A gesture is not a drag until it has moved this far from its down point.
     */
    private static final float DRAG_SLOP_PIXELS = 10f;

    private boolean enabled;
    private boolean dragging;
    private float lastX;
    private float lastY;
    private double yawChange;
    private double pitchChange;

    public void enable() {
        enabled = true;
    }

    /**
     * @return whether the event belongs to a drag this provider turns into movement
     */
    public synchronized boolean onTouch(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            // Claims every gesture while enabled, so the moves that follow reach this provider.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Small moves are left to other handlers. Distance is measured from the down
                // point, because lastX and lastY only advance once dragging.
                if (!dragging && Math.hypot(dx, dy) < DRAG_SLOP_PIXELS) {
                    return false;
                }
                dragging = true;
                // Dragging right lowers yaw and dragging down raises pitch. The move that crosses
                // the slop applies its full distance: 12 pixels gives 2.4 degrees.
                yawChange -= dx * DEGREES_PER_PIXEL;
                pitchChange += dy * DEGREES_PER_PIXEL;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            // Up, cancel and any other action end the drag. A tap is not consumed, since it never
            // became a drag.
            default:
                boolean wasDragging = dragging;
                dragging = false;
                return wasDragging;
        }
    }

    /**
     * Returns what built up since the last call and resets it, so each dragged pixel turns the
     * view once.
     */
    @Override
    public synchronized ViewingDirection getOrientationChange() {
        ViewingDirection change = new ViewingDirection(yawChange, pitchChange, 0);
        yawChange = 0;
        pitchChange = 0;
        return change;
    }
}
