// Stand-in for the support library's NotificationCompat: Builder and BigTextStyle over android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class NotificationCompat
{
    public static class Builder
    {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId)
        {
            builder = android.os.Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title)
        {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text)
        {
            builder.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence text)
        {
            builder.setSubText(text);
            return this;
        }

        public Builder setSmallIcon(int icon)
        {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon)
        {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent)
        {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setSound(Uri sound)
        {
            builder.setSound(sound);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel)
        {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setStyle(Style style)
        {
            // A null style throws NullPointerException here, whereas the support library accepts
            // null and clears the style.
            builder.setStyle(style.style);
            return this;
        }

        public Notification build()
        {
            return builder.build();
        }
    }

    public abstract static class Style
    {
        Notification.Style style;
    }

    public static class BigTextStyle extends Style
    {
        public BigTextStyle()
        {
            style = new Notification.BigTextStyle();
        }

        public BigTextStyle bigText(CharSequence text)
        {
            ((Notification.BigTextStyle) style).bigText(text);
            return this;
        }
    }
}
