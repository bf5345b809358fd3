// Stand-in for play-services-gcm's GoogleCloudMessaging (not served here): it reads the message
// type that the GCM broadcast carries.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static GoogleCloudMessaging getInstance(Context context) {
        // Unlike the SDK's shared singleton, this stub builds a new instance on every call.
        return new GoogleCloudMessaging();
    }

    /** The intent's message_type extra, or "gcm" (a plain message) when it has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}
