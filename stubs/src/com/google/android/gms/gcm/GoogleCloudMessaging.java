// Stand-in for Play services' GoogleCloudMessaging: no push service; hands out a registration id made and kept on this device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
    private static final String PREFS = "com.google.android.gms.gcm";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences prefs;

    private GoogleCloudMessaging(Context context)
    {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context)
    {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException
    {
        if (senderIds.length == 0)
        {
            throw new IOException("MISSING_SENDER");
        }
        for (String senderId : senderIds)
        {
            if (TextUtils.isEmpty(senderId))
            {
                throw new IOException("INVALID_SENDER");
            }
        }
        String senders = TextUtils.join(",", senderIds);
        String key = KEY_REGISTRATION_ID + ":" + senders;
        String id = prefs.getString(key, null);
        if (id == null)
        {
            // This id is random and never sent anywhere, unlike the real service, which gets it
            // from Google's servers.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    public void unregister() throws IOException
    {
        prefs.edit().clear().commit();
    }
}
