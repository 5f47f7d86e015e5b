/*
 * Checks, through reflection, that each listed data binding class can inflate its layout alone,
 * inflate it into a parent, and bind a view that was already inflated. Each time, every public
 * view field must be set and must sit under the binding's root. A second test checks that the ad
 * screen shows an image for an advertisement and clears it for none. SCREENS and LAYOUTS are read
 * in step, and setUp builds a fresh themed context and inflater before each test.
 */
package com.brirevio.app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

import com.bitmovin.player.Waits;
import com.brirevio.app.BR;
import com.brirevio.app.R;
import com.brirevio.app.objects.Advertisement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ScreenBindingsTest {

    /**
     * Entry i must be the binding generated for LAYOUTS[i]; if one array is reordered without the
     * other, the bind step gets another screen's layout.
     */
    private static final Class<?>[] SCREENS = {ActivityAdBinding.class, ActivityAgreementBinding.class,
            ActivityCameraBinding.class, ActivityChangeBinding.class, ActivityForgotBinding.class,
            ActivityListBinding.class, ActivityLogoutBinding.class, ActivityMainBinding.class,
            ActivityNotificationBinding.class};
    private static final int[] LAYOUTS = {R.layout.activity_ad, R.layout.activity_agreement,
            R.layout.activity_camera, R.layout.activity_change, R.layout.activity_forgot, R.layout.activity_list,
            R.layout.activity_logout, R.layout.activity_main, R.layout.activity_notification};

    private Context context;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        // Wraps the application in the Material Components light theme, so theme attributes in the
        // layouts resolve against it.
        context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        inflater = LayoutInflater.from(context);
    }

    @Test
    public void everyScreenInflatesAndBindsWithAllItsViews() throws Exception {
        for (int i = 0; i < SCREENS.length; i++) {
            Class<?> screen = SCREENS[i];
            // inflate is static, so it is invoked with a null receiver; the cast holds because
            // each listed class is a ViewDataBinding.
            ViewDataBinding inflated = (ViewDataBinding) screen.getMethod("inflate", LayoutInflater.class)
                    .invoke(null, inflater);
            assertViews(screen, inflated);

            FrameLayout parent = new FrameLayout(context);
            // With attachToRoot true, the root must end up as the child of parent, which the next
            // line checks.
            ViewDataBinding attached = (ViewDataBinding) screen.getMethod("inflate", LayoutInflater.class,
                    ViewGroup.class, boolean.class).invoke(null, inflater, parent, true);
            assertSame(parent, attached.getRoot().getParent());
            assertViews(screen, attached);

            View plain = inflater.inflate(LAYOUTS[i], null);
            ViewDataBinding bound = (ViewDataBinding) screen.getMethod("bind", View.class).invoke(null, plain);
            assertSame(plain, bound.getRoot());
            // bind must give back the same binding class that inflate gave for this layout.
            assertEquals(inflated.getClass(), bound.getClass());
            assertViews(screen, bound);
        }
        // Outside the loop, two image views must come out with a drawable.
        assertNotNull(ActivityCameraBinding.inflate(inflater).button.getDrawable());
        assertNotNull(ActivityMainBinding.inflate(inflater).liveAction.getDrawable());
    }

    @Test
    public void adScreenShowsTheAdImageAndClearsItForNoAd() throws Exception {
        // Advertisement is built from a file path, so the bundled poster asset is first copied to
        // a temporary file.
        File image = File.createTempFile("advertisement", ".png");
        try (InputStream poster = context.getAssets().open("poster.png")) {
            Files.copy(poster, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ActivityAdBinding binding = ActivityAdBinding.inflate(inflater);

        assertTrue(binding.setVariable(BR.ad, new Advertisement(image.getPath())));
        binding.executePendingBindings();
        // The drawable may not yet be a bitmap right after executePendingBindings, so the test
        // waits until it is before reading its width.
        Waits.until(() -> binding.image.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) binding.image.getDrawable()).getBitmap().getWidth() > 0);

        binding.setAd(null);
        binding.executePendingBindings();
        assertNull(binding.image.getDrawable());
        // setVariable returns true only for a variable the layout declares, so a false result here
        // shows the screen has no BR.user.
        assertFalse(binding.setVariable(BR.user, new Advertisement(image.getPath())));
    }

    /**
     * Walks each public field's view up its parent chain until it reaches the root; an included
     * layout's binding is checked through its own root. A null parent before the root fails,
     * naming the field.
     */
    private static void assertViews(Class<?> screen, ViewDataBinding binding) throws Exception {
        View root = binding.getRoot();
        for (Field field : screen.getDeclaredFields()) {
            if (!Modifier.isPublic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(binding);
            assertNotNull(screen.getSimpleName() + "." + field.getName(), value);
            View view = value instanceof ViewDataBinding ? ((ViewDataBinding) value).getRoot() : (View) value;
            while (view != root) {
                assertNotNull(screen.getSimpleName() + "." + field.getName() + " outside its root", view.getParent());
                view = (View) view.getParent();
            }
        }
    }
}
