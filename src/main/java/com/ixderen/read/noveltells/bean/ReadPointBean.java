package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.utils.SystemSettingUtis;

/**
 * Red dots, the server pop-up message, the remote settings and the check-in state
 * (MineApiLibUtils.requestRedMessage, ShelfApiLibUtils.requestAndShowPop).
 * feedback_status / task_status 0 = show the red dot.
 */
public class ReadPointBean {

    private int feedback_status;
    private int task_status;
    private Message message;
    private SystemSettingUtis.SystemSetting system_setting;
    private SignInfoBean sign_data;

    public int getFeedback_status() {
        return feedback_status;
    }

    public int getTask_status() {
        return task_status;
    }

    public Message getMessage() {
        return message;
    }

    public SystemSettingUtis.SystemSetting getSystem_setting() {
        return system_setting;
    }

    public SignInfoBean getSign_data() {
        return sign_data;
    }

    /**
     * Server pop-up. type "system_image" shows the image at content; any other type shows title
     * and content as text. active_id above 0 opens url as a web page.
     */
    public static class Message {

        private String type;
        private String id;
        private int active_id;
        private String url;
        private String title;
        private String content;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public int getActive_id() {
            return active_id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
