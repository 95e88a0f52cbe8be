package com.ixderen.read.noveltells.eventbus;

/**
 * Result of a TikTok login or bind: "tiktok_message_finsh" or "tiktok_message_dialog".
 */
public class TikTokMessage {

    public String message;

    public TikTokMessage(String message) {
        this.message = message;
    }
}
