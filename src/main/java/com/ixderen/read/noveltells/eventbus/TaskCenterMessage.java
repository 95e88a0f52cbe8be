package com.ixderen.read.noveltells.eventbus;

/**
 * Task centre events: "message_on_dismiss_check_in_dialog" reloads the task centre.
 */
public class TaskCenterMessage {

    public String msg;

    public TaskCenterMessage(String msg) {
        this.msg = msg;
    }
}
