/*
 * Maps a layout resource id to a new binding object for that layout, but only after checking that
 * the root view carries the tag "layout/<name>_0". It also maps such tags back to layout ids, and
 * binding-variable ids to their names. getDataBinder and getLayoutId both consult the single
 * LAYOUTS table, which the static initializer fills before any lookup. BR_NAMES serves only
 * convertBrIdToString.
 */
package com.brirevio.app;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brirevio.app.databinding.ActivityAdBindingImpl;
import com.brirevio.app.databinding.ActivityAgreementBindingImpl;
import com.brirevio.app.databinding.ActivityCameraBindingImpl;
import com.brirevio.app.databinding.ActivityChangeBindingImpl;
import com.brirevio.app.databinding.ActivityForgotBindingImpl;
import com.brirevio.app.databinding.ActivityListBindingImpl;
import com.brirevio.app.databinding.ActivityLogoutBindingImpl;
import com.brirevio.app.databinding.ActivityMainBindingImpl;
import com.brirevio.app.databinding.ActivityNotificationBindingImpl;
import com.brirevio.app.databinding.NavHeaderBindingImpl;
import com.brirevio.app.databinding.ToolbarBindingImpl;
import com.brirevio.app.databinding.ToolbarIconBindingImpl;
import com.brirevio.app.databinding.ToolbarIconPadBindingImpl;
import com.brirevio.app.databinding.WaitBindingImpl;

/**
 * Finds the binding of each of the app's layouts, once the root's tag shows the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Maps a layout id to its name, and the name builds the expected tag: for example,
     * activity_main must carry "layout/activity_main_0".
     */
    private static final SparseArray<String> LAYOUTS = new SparseArray<>();
    /**
     * A name's position in the array is its id: 0 gives "_all" and 13 gives "user".
     */
    private static final String[] BR_NAMES = {"_all", "ad", "block", "comment", "element", "notification",
            "playlist", "provider", "schedule", "session", "show", "sub", "track", "user"};

    static {
        // Every layout that has a case in getDataBinder needs an entry here too, because ids
        // missing from this table return null before the switch is reached.
        LAYOUTS.put(R.layout.activity_ad, "activity_ad");
        LAYOUTS.put(R.layout.activity_agreement, "activity_agreement");
        LAYOUTS.put(R.layout.activity_camera, "activity_camera");
        LAYOUTS.put(R.layout.activity_change, "activity_change");
        LAYOUTS.put(R.layout.activity_forgot, "activity_forgot");
        LAYOUTS.put(R.layout.activity_list, "activity_list");
        LAYOUTS.put(R.layout.activity_logout, "activity_logout");
        LAYOUTS.put(R.layout.activity_main, "activity_main");
        LAYOUTS.put(R.layout.activity_notification, "activity_notification");
        LAYOUTS.put(R.layout.nav_header, "nav_header");
        LAYOUTS.put(R.layout.toolbar, "toolbar");
        LAYOUTS.put(R.layout.toolbar_icon, "toolbar_icon");
        LAYOUTS.put(R.layout.toolbar_icon_pad, "toolbar_icon_pad");
        LAYOUTS.put(R.layout.wait, "wait");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An id not in LAYOUTS returns null before the view is even looked at.
        String name = LAYOUTS.get(layoutId);
        if (name == null) {
            return null;
        }
        Object tag = view.getTag();
        // A root without a tag cannot be matched to a layout, so this is an error rather than a
        // null result.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Only the _0 form of the tag is accepted; any other tag throws, and the message includes
        // the tag that was received.
        if (!tag.equals("layout/" + name + "_0")) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        switch (layoutId) {
            case R.layout.activity_ad:
                return new ActivityAdBindingImpl(component, view);
            case R.layout.activity_agreement:
                return new ActivityAgreementBindingImpl(component, view);
            case R.layout.activity_camera:
                return new ActivityCameraBindingImpl(component, view);
            case R.layout.activity_change:
                return new ActivityChangeBindingImpl(component, view);
            case R.layout.activity_forgot:
                return new ActivityForgotBindingImpl(component, view);
            case R.layout.activity_list:
                return new ActivityListBindingImpl(component, view);
            case R.layout.activity_logout:
                return new ActivityLogoutBindingImpl(component, view);
            case R.layout.activity_main:
                return new ActivityMainBindingImpl(component, view);
            case R.layout.activity_notification:
                return new ActivityNotificationBindingImpl(component, view);
            case R.layout.nav_header:
                return new NavHeaderBindingImpl(component, view);
            case R.layout.toolbar:
                return new ToolbarBindingImpl(component, view);
            case R.layout.toolbar_icon:
                return new ToolbarIconBindingImpl(component, view);
            case R.layout.toolbar_icon_pad:
                return new ToolbarIconPadBindingImpl(component, view);
            // Only the wait layout reaches this case. The LAYOUTS check above admits just the
            // fourteen listed ids, and the other thirteen have their own cases. A layout added to
            // LAYOUTS without its own case would also end up here.
            default:
                return new WaitBindingImpl(component, view);
        }
    }

    /**
     * None of the app's layouts has a merge root, so none binds several views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Scans the table in order; a null tag skips the loop and, like an unknown tag, returns 0.
        for (int i = 0; tag != null && i < LAYOUTS.size(); i++) {
            if (tag.equals("layout/" + LAYOUTS.valueAt(i) + "_0")) {
                return LAYOUTS.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // A negative or too-large id returns null instead of throwing an index exception.
        return localId >= 0 && localId < BR_NAMES.length ? BR_NAMES[localId] : null;
    }
}
