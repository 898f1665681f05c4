// Test hook of the AIHelp stand-in: the support team's replies, which the real SDK learns from its server.
package net.aihelp.init;

import java.util.HashMap;
import java.util.Map;

public final class SupportInbox {
    private static final Map<String, Integer> UNREAD = new HashMap<>();

    private SupportInbox() {
    }

    /** A reply to the user with this AIHelp user id arrives unread ("" is the user before updateUserInfo). */
    public static synchronized void receiveReply(String userId) {
        UNREAD.put(userId, unread(userId) + 1);
    }

    static synchronized int unread(String userId) {
        Integer count = UNREAD.get(userId);
        return count == null ? 0 : count;
    }

    static synchronized void markRead(String userId) {
        UNREAD.remove(userId);
    }
}
