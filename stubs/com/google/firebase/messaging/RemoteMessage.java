// Stand-in for Firebase Cloud Messaging's RemoteMessage: one push message with its data map.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Built with Builder (as tests do) and handed to FirebaseMessagingService.onMessageReceived.
 */
public final class RemoteMessage {

    private final String messageId;
    private final Map<String, String> data;

    private RemoteMessage(String messageId, Map<String, String> data) {
        this.messageId = messageId;
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return messageId;
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        /**
         * The to address is dropped in this stub, whereas Firebase's Builder stores it in the
         * message for getTo.
         */
        public Builder(String to) {
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(messageId, new HashMap<>(data));
        }
    }
}
