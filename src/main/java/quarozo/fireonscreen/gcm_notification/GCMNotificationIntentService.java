/*
 * Background service that turns incoming push message intents into system notifications and then
 * releases the wake lock held for the intent. handleMessage picks one of three kinds from the
 * extras: a text notification that opens BackActivity when "isCostom" is "true"; a big-picture
 * notification linking to "play_link" when "image_url" ends in .png or .jpg; otherwise a custom
 * layout showing the "icon" image. Images are downloaded synchronously through getBitmapFromURL on
 * the service's worker thread. Notification ids are random in 1 to 50, so a new message can
 * replace an earlier one that drew the same id.
 */
package quarozo.fireonscreen.gcm_notification;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import quarozo.fireonscreen.BackActivity;
import quarozo.fireonscreen.R;

public class GCMNotificationIntentService extends IntentService {

    public static final String TAG = "GCMIntentService";
    public static int NOTIFICATION_ID = 1;
    public static int REQUESTCODE = 111222;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;
    /**
     * Reassigned in the first two branches of handleMessage before each notify call.
     */
    private NotificationManager notificationManager;

    public GCMNotificationIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");

    }

    @Override
    @SuppressLint("LongLogTag")
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread one intent at a time, so the blocking downloads in
        // handleMessage are allowed here.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        gcm.getMessageType(intent);

        // Only non-empty payloads produce a notification; the wake lock is released either way.
        if (!extras.isEmpty()) {
            handleMessage(getApplicationContext(), extras);
            Log.i(TAG, "Received: " + extras.toString());
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void handleMessage(final Context mContext, final Bundle data) {
        Bitmap remote_picture = null;
        int icon = R.mipmap.ic_launcher;
        Random rand = new Random();
        // nextInt(50) yields 0 to 49, so ids run from 1 (0 + 1) to 50 (49 + 1).
        int notificationId = rand.nextInt(50) + 1;

        Log.i(TAG, "handleMessage:  DEVICE_ID");

        /*****
         isCostom = true/false
         **/

        if ("true".equalsIgnoreCase(data.getString("isCostom"))) {

            // equalsIgnoreCase on the literal is false for a missing key, so a payload without
            // "isCostom" falls through to the image and layout branches.
            if (data.getString("message") != null) {
                try {
                    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    Intent gotoIntent = new Intent(this, BackActivity.class);
                    gotoIntent.putExtra("fromNotification", true);
                    // Request code is 0 to 99; FLAG_UPDATE_CURRENT makes a matching existing
                    // PendingIntent take this intent's extras.
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) (Math.random() * 100), gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

                    // Title and ticker are the app's own name; BigTextStyle lets a long message
                    // expand, and the default notification sound plays.
                    Notification notification = mBuilder
                            .setSmallIcon(icon)
                            .setTicker(getString(R.string.app_name))
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(data.getString("message"))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher))
                            .build();


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    } else {
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }

                    // Assignment replaces the whole flags field with FLAG_AUTO_CANCEL alone.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, notification);

                } catch (Throwable e) {
                    // Any failure, errors included, is only printed, and no notification is
                    // posted.
                    e.printStackTrace();
                }
            }

        } else /**** check message and image_url not null and ends with .png or .jpg **/
            if (data.getString("message") != null && data.getString("image_url") != null && (data.getString("image_url").endsWith(".png") || data.getString("image_url").endsWith(".jpg"))) {

                // Suffix match is case-sensitive: an image_url ending in ".PNG" fails the test and
                // goes to the custom layout branch.
                try {
                    Log.v("TAG_IMAGE", "" + data.getString("message"));
                    Log.v("TAG_IMAGE", "" + data.getString("image_url"));
                    Log.v("TAG_IMAGE", "" + data.getString("play_link"));

                    String image_icon = data.getString("icon");
                    String app_name = data.getString("app_name");

                    // Downloaded synchronously; a failed download gives null, leaving the
                    // notification without a large icon.
                    Bitmap bitmap = getBitmapFromURL(image_icon);

                    NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
                    notiStyle.setSummaryText(data.getString("message"));

                    // An IO failure leaves remote_picture null, and the notification is still
                    // posted without a big picture; try-with-resources closes the stream.
                    try (InputStream picture = (InputStream) new URL(data.getString("image_url")).getContent()) {
                        remote_picture = BitmapFactory.decodeStream(picture);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    notiStyle.bigPicture(remote_picture);


                    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

                    String url = data.getString("play_link");
                    Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                    gotoIntent.setData(Uri.parse(url));
                    // Tapping opens play_link with ACTION_VIEW rather than an activity of this
                    // app.
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, (int) (Math.random() * 100), gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);

                    // The builder keeps one style, so the later setStyle(notiStyle) replaces the
                    // BigTextStyle and the big picture is what shows.
                    Notification notification = mBuilder
                            .setSmallIcon(icon)
                            .setTicker(app_name)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(app_name)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")))
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentText(data.getString("message"))
                            .setColor(getResources().getColor(R.color.colorPrimary))
                            .setLargeIcon(bitmap)
                            .setStyle(notiStyle)
                            .build();


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    } else {
                        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    }

                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, notification);


                } catch (Throwable e) {
                    e.printStackTrace();
                }

            } else /**** if image url null or not png and jpg  **/
                if (data.getString("message") != null) {
                    // Reached when a message exists but image_url is missing or not .png/.jpg; the
                    // layout shows the downloaded icon on the left, a fixed download image on the
                    // right, and app name and message as title and text.
                    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
                    try {
                        Log.v("TAG_IMAGE", "" + data.getString("message"));
                        Log.v("TAG_IMAGE", "" + data.getString("icon"));
                        Log.v("TAG_IMAGE", "" + data.getString("play_link"));
                        Log.v("TAG_IMAGE", "" + data.getString("app_name"));


                        String image_icon = data.getString("icon");
                        String app_name = data.getString("app_name");
                        String msg = data.getString("message");


                        Bitmap bitmap = getBitmapFromURL(image_icon);

                        remoteViews.setImageViewBitmap(R.id.imagenotileft, bitmap);
                        remoteViews.setImageViewResource(R.id.imagenotiright, R.drawable.download);
                        remoteViews.setTextViewText(R.id.title, app_name);
                        remoteViews.setTextViewText(R.id.text, msg);

                        String url = data.getString("play_link");
                        Intent gotoIntent = new Intent(Intent.ACTION_VIEW);
                        gotoIntent.setData(Uri.parse(url));
                        // Request code is fixed at 0, but PendingIntents still differ when
                        // play_link differs, because intent data takes part in matching.
                        PendingIntent pIntent = PendingIntent.getActivity(this, 0, gotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // setContent supplies the whole collapsed view, so no title or text is set
                        // on the builder itself.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                                .setSmallIcon(R.mipmap.notification_icon)
                                .setTicker(app_name)
                                .setAutoCancel(true)
                                .setContentIntent(pIntent)
                                .setContent(remoteViews);

                        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationmanager.notify(notificationId, builder.build());

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
    }

    /**
     * Downloads the image twice: the first decoded bitmap is not kept, and the one returned comes
     * from a second connection opened on the same URL. Any IOException is logged and yields null.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            Bitmap originalBitmap;
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                BitmapFactory.decodeStream(input);
            }
            try (InputStream original = url.openConnection().getInputStream()) {
                originalBitmap = BitmapFactory.decodeStream(original);
            }
            return originalBitmap;
        } catch (IOException e) {
            Log.i("vv", "getBitmapFromURL: " + e);
            e.printStackTrace();
            return null;
        } finally {
            // Only the first connection is disconnected here; the second one's stream is closed by
            // its try-with-resources.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
