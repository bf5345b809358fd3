/*
 * Holds the shared helpers for the app's tests: start finds and starts the launcher activity, tap
 * feeds it touches, and push runs the GCM receiver and its service. AnimscreenTest and PushTest
 * use these helpers directly. The run test reads the taps and push system properties, applies the
 * taps before the push, then prints each view of the fire layout, the ad state, the sound state
 * and every posted notification with its tap target.
 */
package quarozo.fireonscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The start, with Robolectric as the host: opens the launcher activity, taps it and delivers a
 * push as a device would, then prints what the user would see.
 * mvn -q test -Dtest=Launch -Dtaps="300,500 120,80" -Dpush="isCostom=true;message=Hello"
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts the activity that the manifest declares as the launcher. */
    static Animscreen start() throws Exception {
        // Robolectric's media player plays a sound only once it is told the sound's length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The launch intent is read from the manifest, so the activity is found through its
        // launcher filter and not named here. The final cast throws ClassCastException if the
        // launcher is not Animscreen.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activity =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the layout is attached and
        // can take touches.
        return (Animscreen) Robolectric.buildActivity(activity, launch).setup().get();
    }

    /** A touch-down and a touch-up at (x, y), as the window hands them on. */
    static void tap(Activity activity, int x, int y) {
        // The down and up times only need to be in order, and the last argument 0 means no meta
        // keys. The coordinates go through the activity, so they are window coordinates.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Delivers a push as GCM does, then runs the service that the receiver starts. */
    static void push(Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The action and the package category are those a GCM broadcast carries, so the receiver
        // is reached through its manifest filter rather than called directly.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtras(extras));
        // Broadcasts are delivered on the main looper, so it must be idled before the started
        // service can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the service start and does not run the service, so the class is
        // read from that intent and built by hand. If nothing started a service, started is null
        // and the next line throws.
        Intent started = shadowOf(app).getNextStartedService();
        Class<? extends IntentService> service =
                Class.forName(started.getComponent().getClassName()).asSubclass(IntentService.class);
        // handleIntent runs onHandleIntent on the test thread, so any notification has already
        // been posted when push returns.
        Robolectric.buildIntentService(service, started).create().handleIntent();
    }

    @Test
    public void run() throws Exception {
        Animscreen activity = start();
        // taps holds whitespace-separated x,y pairs, for example "300,500 120,80". An empty or
        // missing property splits into one empty string, which the isEmpty check skips. A pair
        // without a comma, or with a non-integer, throws.
        for (String tap : System.getProperty("taps", "").trim().split("\\s+")) {
            if (!tap.isEmpty()) {
                String[] xy = tap.split(",");
                tap(activity, Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            }
        }
        String spec = System.getProperty("push", "");
        if (!spec.isEmpty()) {
            Bundle extras = new Bundle();
            // push holds semicolon-separated key=value pairs. The limit of 2 keeps any later '='
            // inside the value, and a bare key gets an empty string, so
            // "isCostom=true;message=Hello" gives two string extras.
            for (String pair : spec.split(";")) {
                String[] keyValue = pair.split("=", 2);
                extras.putString(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            push(extras);
        }
        // Advancing the main looper by 50 ms runs work posted for that span before the state is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        for (int i = 0; i < activity.rl.getChildCount(); i++) {
            View view = activity.rl.getChildAt(i);
            // A view counts as running only if its background is an AnimationDrawable that is
            // currently running; any other background prints none.
            boolean running = view.getBackground() instanceof AnimationDrawable
                    && ((AnimationDrawable) view.getBackground()).isRunning();
            System.out.printf("view %s x=%d y=%d %dx%d animation=%s%n", view.getClass().getSimpleName(),
                    (int) view.getX(), (int) view.getY(), view.getWidth(), view.getHeight(),
                    running ? "running" : "none");
        }
        View ad = activity.findViewById(R.id.adView);
        System.out.println("ad " + (ad.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE"));
        // The null check keeps this line printing false instead of throwing when ses was never
        // set.
        System.out.println("sound playing " + (activity.ses != null && activity.ses.isPlaying()));

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            // A notification built on notification_layout may not hold its title and text in
            // extras, so its RemoteViews is inflated with apply and the two TextViews are read
            // instead.
            if (notification.contentView != null
                    && notification.contentView.getLayoutId() == R.layout.notification_layout) {
                View content = notification.contentView.apply(app, null);
                title = ((TextView) content.findViewById(R.id.title)).getText();
                text = ((TextView) content.findViewById(R.id.text)).getText();
            }
            // The saved intent either names an activity, printed by class name, or has no
            // component, as with a view intent for a link, in which case its data URI is printed.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println("notification \"" + title + "\" / \"" + text + "\" opens "
                    + (tap.getComponent() != null ? tap.getComponent().getClassName() : tap.getData()));
        }
    }
}
