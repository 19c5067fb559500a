/* Stand-in for the AIHelp support SDK: told the count of unread support messages. */
package net.aihelp.ui.listener;

public interface OnMessageCountArrivedCallback {
    void onMessageCountArrived(int unreadCount);
}
