/*
 * Robolectric test that each ViewCompatHelper call reaches the platform View. It covers
 * accessibility importance, layer type with its paint, the delegate held by
 * AccessibilityHelperCompat, posting on animation, over-scroll mode and horizontal scrolling.
 */
package app.ui.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ViewCompatHelperTest {

    @Test
    public void callsReachTheView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Paint[] layerPaint = new Paint[1];
        // Records the paint passed to setLayerType, so the test can check that the helper forwards
        // that same object.
        View view = new View(activity) {
            @Override
            public void setLayerType(int layerType, Paint paint) {
                super.setLayerType(layerType, paint);
                layerPaint[0] = paint;
            }
        };
        ViewCompatHelper.setImportantForAccessibility(view, View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, ViewCompatHelper.getImportantForAccessibility(view));

        Paint paint = new Paint();
        ViewCompatHelper.setLayerType(view, View.LAYER_TYPE_SOFTWARE, paint);
        assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
        assertSame(paint, layerPaint[0]);

        AccessibilityHelperCompat compat = new AccessibilityHelperCompat(new View.AccessibilityDelegate());
        ViewCompatHelper.setAccessibilityDelegate(view, compat);
        // AccessibilityHelperCompat hands back its platform delegate, which must be the very one
        // now set on the view.
        assertSame(compat.getDelegate(), view.getAccessibilityDelegate());

        // The view is attached to a window before postOnAnimation, so the posted runnable runs on
        // the main looper as time advances.
        activity.setContentView(view);
        AtomicBoolean ran = new AtomicBoolean();
        ViewCompatHelper.postOnAnimation(view, () -> ran.set(true));
        // Advances the paused main looper by 100 ms, which is enough for the next animation frame
        // to run the runnable.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(ran.get());

        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        assertEquals(View.OVER_SCROLL_NEVER, ViewCompatHelper.getOverScrollMode(view));
        // A plain View has no scrollable content, so it cannot scroll right (direction 1).
        assertFalse(ViewCompatHelper.canScrollHorizontally(view, 1));
    }
}
