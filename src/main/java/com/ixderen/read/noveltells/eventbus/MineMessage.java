package com.ixderen.read.noveltells.eventbus;

import com.ixderen.read.noveltells.bean.GoodNotifyBean;

/**
 * Mine / account events: "mine_message_reference_userinfo" (notifyBean, if any, carries the new
 * balances), "mine_message_reference_redpoint", "mine_message_closed_recharge".
 */
public class MineMessage {

    public String message;
    public GoodNotifyBean notifyBean;

    public MineMessage(String message) {
        this.message = message;
    }

    public MineMessage(String message, GoodNotifyBean notifyBean) {
        this.message = message;
        this.notifyBean = notifyBean;
    }
}
