package message.notice;

import com.torbedor.iReader.Platform.Collection.EventManager;

/**
 * Reports what the user does in the message centre: which list was shown, which notice or
 * private message was opened.
 */
public final class NotifyReporter {

    private static final String PAGE = "message";

    private NotifyReporter() {
    }

    public static void reportListExpose(String tabKey) {
        EventManager.reportExpose(PAGE, tabKey, "msg_list", "消息列表");
    }

    public static void reportNotifyClick(int messageId, int position) {
        EventManager.reportClick(PAGE, String.valueOf(messageId), "notice", "通知 " + position);
    }

    public static void reportPrivateMsgClick(int messageId) {
        EventManager.reportClick(PAGE, String.valueOf(messageId), "private_msg", "私信");
    }
}
