/*
 * Stand-in for the PugNotification library (br.com.goncalves.pugnotification), which no registry
 * here serves: the chain NotifyFunction calls below Android 8 builds and posts a real
 * Notification with those values.
 */
package br.com.goncalves.pugnotification.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;

public class PugNotification {
    private final Context context;

    private PugNotification(Context context) {
        this.context = context;
    }

    public static PugNotification with(Context context) {
        return new PugNotification(context);
    }

    public Load load() {
        return new Load(context);
    }

    public static class Load {
        private final Context context;
        private String title, message, big_text;
        private int small_icon, large_icon, flags;
        private boolean auto_cancel;

        Load(Context context) {
            this.context = context;
        }

        public Load title(String title) {
            this.title = title;
            return this;
        }

        public Load message(String message) {
            this.message = message;
            return this;
        }

        public Load bigTextStyle(String big_text) {
            this.big_text = big_text;
            return this;
        }

        public Load smallIcon(int small_icon) {
            this.small_icon = small_icon;
            return this;
        }

        public Load largeIcon(int large_icon) {
            this.large_icon = large_icon;
            return this;
        }

        /** The notification's defaults (sound, vibration, lights). */
        public Load flags(int flags) {
            this.flags = flags;
            return this;
        }

        public Load autoCancel(boolean auto_cancel) {
            this.auto_cancel = auto_cancel;
            return this;
        }

        public Simple simple() {
            return new Simple(this);
        }
    }

    public static class Simple {
        private final Load load;

        Simple(Load load) {
            this.load = load;
        }

        @SuppressWarnings("deprecation")
        public void build() {
            Notification notification = new Notification.Builder(load.context)
                    .setContentTitle(load.title)
                    .setContentText(load.message)
                    .setStyle(new Notification.BigTextStyle().bigText(load.big_text))
                    .setSmallIcon(load.small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(load.context.getResources(), load.large_icon))
                    .setDefaults(load.flags)
                    .setAutoCancel(load.auto_cancel)
                    .build();
            NotificationManager manager = (NotificationManager) load.context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1, notification);
        }
    }
}
