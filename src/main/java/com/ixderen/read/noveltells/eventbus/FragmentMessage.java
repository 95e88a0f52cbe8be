package com.ixderen.read.noveltells.eventbus;

/**
 * From a main tab to the main page. type names the tab ("fragment_message_shelf",
 * "fragment_message_mine"), message the request:
 * "fragment_message_shelf_show_delete" / "fragment_message_shelf_hide_delete" (delete bar),
 * "fragment_message_shelf_reference_delete" (count = books selected),
 * "fragment_message_mine_red_point_reference" (flag = red dot on the Mine tab).
 */
public class FragmentMessage {

    public String type;
    public String message;
    public int count;
    public boolean flag;

    public FragmentMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public FragmentMessage(String type, String message, int count) {
        this.type = type;
        this.message = message;
        this.count = count;
    }

    public FragmentMessage(String type, String message, boolean flag) {
        this.type = type;
        this.message = message;
        this.flag = flag;
    }
}
