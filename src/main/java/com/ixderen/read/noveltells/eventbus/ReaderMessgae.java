package com.ixderen.read.noveltells.eventbus;

/**
 * Reader events: "reader_message_user_amount_refresh" (isCheckLogin asks for the login prompt
 * after a top-up), "reader_message_closed_purchase_dialog",
 * "reader_message_book_end_recommend_refresh" (isFinish closes the reader),
 * "reader_message_closed_banner_ad".
 */
public class ReaderMessgae {

    public String message;
    public boolean isCheckLogin;
    private boolean finish;

    public ReaderMessgae(String message) {
        this.message = message;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
