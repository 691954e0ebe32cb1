package at.velsanor.tools.android;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Helper to work with Android notifications
 */
public final class Notifications
{
  /**
   * IDs start at 1 and only grow for the process lifetime.
   */
  private static int iNextNotificationId = 0;
  
  /**
   * Get the next notification ID
   * @return ID
   */
  private static final int nextNotificationId()
  {
    iNextNotificationId++;
    return iNextNotificationId;
  }
  
  /**
   * Creates a notification and returns the ID
   * @param aoOwner Caller
   * @param aoTarget Target activity
   * @param aiIcon Icon resource ID
   * @return Notification ID
   */
  public static final int createNotification(Activity aoOwner, Activity aoTarget, int aiIcon)
  {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(aoOwner);
    builder.setSmallIcon(aiIcon);
    builder.setContentTitle("My notification");
    builder.setContentText("Hello World!");

    // Intent triggered on click
    Intent oIntent = new Intent(aoOwner, aoTarget.getClass());    
    // Request code 0 with UPDATE_CURRENT makes notifications for the same target share one
    // PendingIntent, updated in place.
    PendingIntent oPendingIntent = PendingIntent.getActivity(aoOwner, 0, oIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    builder.setContentIntent(oPendingIntent);
    
    // Show
    int mNotificationId = nextNotificationId();
    NotificationManager mNotifyMgr = (NotificationManager) aoOwner.getSystemService(Activity.NOTIFICATION_SERVICE);
    mNotifyMgr.notify(mNotificationId, builder.build());
    return mNotificationId;
  }
  
  /**
   * Remove notification
   * @param aoOwner Caller
   * @param iNotificationId ID of the notification
   */
  public static final void removeNotification(Activity aoOwner, int iNotificationId)
  {
    NotificationManager manager = (NotificationManager) aoOwner.getSystemService(Activity.NOTIFICATION_SERVICE);
    // Expects an ID returned by createNotification.
    manager.cancel(iNotificationId);
  }
}
