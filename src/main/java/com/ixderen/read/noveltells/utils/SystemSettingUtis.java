package com.ixderen.read.noveltells.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;

import org.litepal.LitePal;

import java.util.ArrayList;

/**
 * Holds the remote settings and the check-in data of the last pop request (PopManager) for the
 * whole process, and opens a book from a list.
 */
public class SystemSettingUtis {

    /**
     * How often the reader-exit recommendation may show within one Utils.LastFiveMinute() window.
     */
    private static final int READ_FINISH_POP_SHOW_NUM = 2;

    private static SystemSettingUtis instance;

    /**
     * Empty settings (all 0 / false) until the first pop request answers, so readers never see
     * null.
     */
    private SystemSetting systemSettings = new SystemSetting();

    private SignInfoBean sign_data;

    /**
     * Set once a check-in pop has been shown in this process.
     */
    private boolean popTaskCenter = false;

    public static SystemSettingUtis getInstance() {
        if (instance == null) {
            synchronized (SystemSettingUtis.class) {
                if (instance == null) {
                    instance = new SystemSettingUtis();
                }
            }
        }
        return instance;
    }

    public SystemSetting getSystemSettings() {
        return systemSettings;
    }

    public void setSystemSettings(SystemSetting systemSettings) {
        this.systemSettings = systemSettings;
    }

    public SignInfoBean getSign_data() {
        return sign_data;
    }

    public void setSign_data(SignInfoBean sign_data) {
        this.sign_data = sign_data;
    }

    public boolean isPopTaskCenter() {
        return popTaskCenter;
    }

    public void setPopTaskCenter(boolean popTaskCenter) {
        this.popTaskCenter = popTaskCenter;
    }

    public int readFinishPopShowNum() {
        return READ_FINISH_POP_SHOW_NUM;
    }

    /**
     * Whether Google Play purchases are also reported to Facebook App Events.
     */
    public boolean isFBReportPurchaseEvent() {
        return true;
    }

    /**
     * Opens the book at position of a list. A book already being read on this device (a local
     * record with a reading position) continues in the reader; any other book opens the details
     * page, which pages through the whole list starting at position.
     */
    public void jumpToBookinfoOrRead(Activity activity, int position, ArrayList<StroreBookcLable.Book> books) {
        if (activity == null || books == null || books.isEmpty()) {
            return;
        }
        if (position >= 0 && position < books.size()) {
            StroreBookcLable.Book book = books.get(position);
            BaseBook baseBook = LitePal.where("book_id = ?", book.getBook_id()).findFirst(BaseBook.class);
            if (baseBook != null && !TextUtils.isEmpty(baseBook.getCurrent_chapter_id())) {
                ChapterManager.getInstance().openBook(baseBook);
                return;
            }
        }
        Intent intent = new Intent(activity, BookInfoActivity.class);
        intent.putExtra("bean", books);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    /**
     * system_setting of the pop request (ReadPointBean).
     */
    public static class SystemSetting {

        private int ad_cp_count;
        private int ad_jlsp_count;
        private String book_id;
        private int click_btn_to_page;
        private int no_ad_reward_number;
        private int retetaion_day;
        private int show_pop_task;
        private boolean showPopTaskOnOrderDismiss;
        private int sign_banner_ads;
        private int sign_open_app_ads;
        private int sign_pop_show;
        private int userGuide2PaySuccess;
        private int userGuide2taskCenter;
        private String user_level;
        private int user_vip;
        private boolean isSubscribeCheck;

        public int getAd_cp_count() {
            return ad_cp_count;
        }

        public int getAd_jlsp_count() {
            return ad_jlsp_count;
        }

        public String getBook_id() {
            return book_id;
        }

        public int getClick_btn_to_page() {
            return click_btn_to_page;
        }

        public int getNo_ad_reward_number() {
            return no_ad_reward_number;
        }

        public int getRetetaion_day() {
            return retetaion_day;
        }

        public int getShow_pop_task() {
            return show_pop_task;
        }

        public void setShow_pop_task(int show_pop_task) {
            this.show_pop_task = show_pop_task;
        }

        public boolean isShowPopTaskOnOrderDismiss() {
            return showPopTaskOnOrderDismiss;
        }

        public int getSign_banner_ads() {
            return sign_banner_ads;
        }

        public int getSign_open_app_ads() {
            return sign_open_app_ads;
        }

        public int getSign_pop_show() {
            return sign_pop_show;
        }

        public int getUserGuide2PaySuccess() {
            return userGuide2PaySuccess;
        }

        public int getUserGuide2taskCenter() {
            return userGuide2taskCenter;
        }

        public String getUser_level() {
            return user_level;
        }

        public int getUser_vip() {
            return user_vip;
        }

        public boolean isSubscribeCheck() {
            return isSubscribeCheck;
        }
    }
}
