/*
 * Builds a notification channel group from an id and visible name, an API available from Android
 * 8.0; nothing here registers it.
 */
package app.prayer;

import android.app.NotificationChannelGroup;

public abstract class NotificationGroups {
    public static NotificationChannelGroup createChannelGroup(String groupId, CharSequence groupName){
        return new NotificationChannelGroup(groupId, groupName);
    }
}
