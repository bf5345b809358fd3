/*
 * Tests the push path end to end. Each case builds string extras, delivers them through
 * Launch.push so the receiver and its service both run, then inspects the notifications that
 * Robolectric's NotificationManager recorded and the intent each one's tap would fire. The cases
 * cover a custom message, a picture push whose images come from a local HTTP server, a push whose
 * image cannot be fetched, and an empty push.
 */
package quarozo.fireonscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Takes keys and values in turn, so an odd count throws ArrayIndexOutOfBoundsException, and
     * every extra is stored as a string.
     */
    private static List<Notification> pushed(String... keyValues) throws Exception {
        Bundle extras = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.putString(keyValues[i], keyValues[i + 1]);
        }
        Launch.push(extras);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Returns the intent that the notification's PendingIntent would send, as recorded by
     * Robolectric.
     */
    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void customPushPostsBigTextOpeningBackActivityAndReleasesWakeLock() throws Exception {
        List<Notification> notifications = pushed("isCostom", "true", "message", "Hello");
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Fire On Screen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(BackActivity.class.getName(), tap(notification).getComponent().getClassName());
        assertTrue(tap(notification).getBooleanExtra("fromNotification", false));
        // The latest wake lock is the one startWakefulService took, and not held means the service
        // released it after posting.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void backActivityOpensFireScreenAndCloses() {
        // The intent carries fromNotification, as a tap on the custom notification would, and
        // setup runs the onCreate that launches Animscreen.
        BackActivity back = Robolectric.buildActivity(BackActivity.class,
                new Intent().putExtra("fromNotification", true)).setup().get();
        assertEquals(Animscreen.class.getName(),
                shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void picturePushPostsDownloadedBigPictureOpeningPlayLink() throws Exception {
        // The launcher icon is served as a real PNG so bitmap decoding succeeds. The relative path
        // only resolves when tests run from the module root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap/ic_launcher.png"));
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path returns the same image, so both the big picture and the icon downloads
        // succeed.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Notification notification = pushed("message", "New", "image_url", base + "/big.png",
                    "icon", base + "/icon.png", "app_name", "Other App",
                    "play_link", "https://play.example/other").get(0);
            assertEquals("Other App", notification.extras.getString(Notification.EXTRA_TITLE));
            assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
            assertNotNull(notification.getLargeIcon());
            assertEquals(Uri.parse("https://play.example/other"), tap(notification).getData());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void plainPushUsesCustomLayoutOpeningPlayLink() throws Exception {
        // Nothing normally listens on port 9 of localhost, so the image fetch fails, and the
        // notification is expected to use the custom layout instead of a big picture.
        Notification notification = pushed("message", "New", "image_url", "http://127.0.0.1:9/a.gif",
                "app_name", "Other App", "play_link", "https://play.example/other").get(0);
        assertEquals(R.layout.notification_layout, notification.contentView.getLayoutId());
        assertEquals(Intent.ACTION_VIEW, tap(notification).getAction());
        assertEquals(Uri.parse("https://play.example/other"), tap(notification).getData());
    }

    @Test
    public void pushWithoutMessagePostsNothing() throws Exception {
        // Even when nothing is posted, the wake lock must still be released.
        assertTrue(pushed().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
