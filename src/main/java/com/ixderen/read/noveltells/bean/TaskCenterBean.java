package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * Task centre data (MineApiLibUtils.requestTaskCenter, /task/center): check-in state, the user's
 * balances, the task groups and the seconds until the task list refreshes. The fields are public;
 * the task views read them directly.
 */
public class TaskCenterBean {

    public SignInfoBean sign_info;
    public UserInfo user_info;
    public List<TaskMenuBean> task_menu;
    private int task_refresh_time;

    public int getTask_refresh_time() {
        return task_refresh_time;
    }

    /**
     * Balances as text (coins = gold, coupons = silver) and the VIP state.
     */
    public static class UserInfo {

        public String gold_remain;
        public String silver_remain;
        public int is_vip;
        private String vip_end_time;

        public String getVip_end_time() {
            return vip_end_time;
        }
    }

    /**
     * One task group, e.g. "Daily Tasks" or "Novice Tasks".
     */
    public static class TaskMenuBean {

        public String task_title;
        public List<TaskListBean> task_list;

        /**
         * One task. task_state 0 = to do, 1 = reward to claim; task_action names what doing the
         * task means ("ad_explorer", "reading_10m", "open_url", ...); fi_times of to_times done.
         */
        public static class TaskListBean {

            public int task_id;
            public int user_taskid;
            public String task_label;
            public String task_desc;
            private String task_short_desc;
            public String task_award;
            public String task_action;
            public String url;
            public int task_state;
            public int fi_times;
            public int to_times;
            private int read_time;
            private int task_mins;

            public String getTask_award() {
                return task_award;
            }

            public String getTask_short_desc() {
                return task_short_desc;
            }

            public int getRead_time() {
                return read_time;
            }

            public int getTask_mins() {
                return task_mins;
            }
        }
    }
}
