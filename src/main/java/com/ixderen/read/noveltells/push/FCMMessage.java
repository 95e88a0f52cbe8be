package com.ixderen.read.noveltells.push;

import java.io.Serializable;
import java.util.Map;

/**
 * The visible part of a push message: notification title and body, taken from the FCM data map
 * ("title", "body"). Serializable because it rides in the notification's click intent.
 */
public class FCMMessage implements Serializable {

    private String msgTitle;
    private String msgBody;

    public static FCMMessage parseMessage(Map<String, String> data) {
        if (data == null) {
            return null;
        }
        FCMMessage message = new FCMMessage();
        message.msgTitle = data.get("title");
        message.msgBody = data.get("body");
        return message;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
