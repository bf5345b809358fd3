/*
 * Robolectric tests of the fire screen. Each test starts Animscreen through Launch.start, then
 * drives it with synthetic touch events or a changed network state, and checks the views and sound
 * it leaves behind. New fires are counted against the child count taken just after start, so views
 * the layout already holds don't affect the result.
 */
package quarozo.fireonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimscreenTest {

    @Test
    public void touchDownSpawnsFireCentredOnTouchAndPlaysSound() throws Exception {
        Animscreen activity = Launch.start();
        int before = activity.rl.getChildCount();

        // The fire is expected to be 200x200, with its top-left corner 100 pixels up and left of
        // the touch: (300,500) gives (200,400).
        Launch.tap(activity, 300, 500);
        assertEquals(before + 1, activity.rl.getChildCount());
        View fire = activity.rl.getChildAt(before);
        assertEquals(200, (int) fire.getX());
        assertEquals(400, (int) fire.getY());
        assertEquals(200, fire.getLayoutParams().width);
        assertEquals(200, fire.getLayoutParams().height);
        assertTrue(((AnimationDrawable) fire.getBackground()).isRunning());
        assertTrue(activity.ses.isPlaying());

        // A touch near the top edge, (120,80), gives (20,-20), so the position is not clamped to
        // the screen and the fire may hang partly off it.
        Launch.tap(activity, 120, 80);
        assertEquals(before + 2, activity.rl.getChildCount());
        assertEquals(20, (int) activity.rl.getChildAt(before + 1).getX());
        assertEquals(-20, (int) activity.rl.getChildAt(before + 1).getY());
    }

    @Test
    public void movesLiftsAndExtraPointersAddNothing() throws Exception {
        Animscreen activity = Launch.start();
        int before = activity.rl.getChildCount();
        // Only a primary touch-down may spawn fire. This loop sends a move, a lift and a second
        // finger going down (pointer index 1 shifted into the action), all at a point where a real
        // tap would add a view.
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 300, 500, 0));
        }
        assertEquals(before, activity.rl.getChildCount());
    }

    @Test
    public void startsFullScreenAndLoadsAdOnline() throws Exception {
        Animscreen activity = Launch.start();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        TextView ad = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The text comes from the placeholder's loadAd, so seeing "Ad" shows that loadAd was
        // called.
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void adIsGoneWithNoNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the ad view is then expected to
        // be GONE rather than loaded.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Launch.start().findViewById(R.id.adView).getVisibility());
    }
}
