/*
 * Collects a comment or reply for a book, and optionally a chapter, posts it to the store API, and
 * on success broadcasts a comment item built on the device over the event bus. initData reads the
 * target ids, the reply nickname and the loading-dialog flag from the intent. pid then decides
 * whether the entry is a top-level comment or a reply, which changes both the hint and the event
 * name. Each request outcome ends in closedPage, and the theme number picks the layout and the
 * send icon.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.SoftHideKeyBoardUtil;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class SendCommentActivity extends BaseActivity {

    private ImageView imageView;
    private EditText editText;
    private ImageView imageViewSend;
    private boolean isShowLoadding;
    private String bookID;
    private String chapterID;
    /**
     * Empty, null or "0" means a top-level comment; any other value makes this a reply (see
     * isReplyComment).
     */
    private String pid;
    private String ppid;
    private String nickname;
    private int appTheme;

    /**
     * Single exit path, used by close clicks, a missing intent and each request outcome; it hides
     * a visible soft keyboard before finishing.
     */
    private void closedPage() {
        if (KeyboardUtils.isSoftInputVisible(this.getActivity())) {
            KeyboardUtils.hideSoftInput(getWindow());
        }
        finish();
    }

    /**
     * Only called with non-empty trimmed text; without a connection it shows a toast and sends
     * nothing.
     */
    private void sendCommentContent(final String contentMsg) {
        if (!NetworkUtils.isConnected()) {
            showToastMsg("No network available now. Please check your network.");
            return;
        }

        ReaderParams params = new ReaderParams(this);
        params.putExtraParams("book_id", bookID);
        // chapter_id is added only when present, so a book-level comment carries no chapter key.
        if (!TextUtils.isEmpty(chapterID)) {
            params.putExtraParams("chapter_id", chapterID);
        }
        params.putExtraParams("content", contentMsg);
        params.putExtraParams("pid", pid);
        params.putExtraParams("ppid", ppid);

        String json = params.generateParamsJson();


        // The dialog and each hide call test the same flag, so show and hide stay paired.
        if (isShowLoadding) {
            showLoaddingDialog("");
        }

        StoreApiLibUtils.getInstance().sendCommentContent(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<CommentItemBean>>() {
                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        // On any error the failure toast shows and the page closes, so the typed
                        // text is not kept.
                        if (isShowLoadding) {
                            hideLoaddingDialog();
                        }
                        showToastMsg(getString(R.string.str_correct_failed));
                        closedPage();
                    }

                    @Override
                    protected void onSuccess(BaseResponse<CommentItemBean> result) {
                        if (isShowLoadding) {
                            hideLoaddingDialog();
                        }

                        // Success needs both a response and non-null data; either being null is
                        // reported as a failure.
                        if (result != null) {
                            CommentItemBean commentItemBean = result.getData();
                            if (commentItemBean != null) {
                                showToastMsg(getString(R.string.str_correct_success));
                                if (!isReplyComment()) {
                                    // The broadcast item comes from local values, not the returned
                                    // bean: fixed id "-10", the current uid, name and avatar, and
                                    // the sent text. Time is in seconds, e.g. 12345 ms becomes 12.
                                    CommentItemBean itemBean = new CommentItemBean();
                                    itemBean.id = "-10";
                                    itemBean.uid = Utils.getUID(getActivity());
                                    itemBean.nickname = ReaderApplication.nikeName;
                                    itemBean.avatar = ReaderApplication.avater;
                                    itemBean.content = contentMsg;
                                    itemBean.time = System.currentTimeMillis() / 1000;
                                    itemBean.isSendComment = true;
                                    EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_add_comment", itemBean));

                                } else {
                                    // Like the top-level item, but it also carries pid, ppid and
                                    // reply_nickname so a receiver of "message_add_reply_comment"
                                    // can attach it to the parent comment.
                                    CommentItemBean itemBean = new CommentItemBean();
                                    itemBean.id = "-10";
                                    itemBean.pid = pid;
                                    itemBean.ppid = ppid;
                                    itemBean.uid = Utils.getUID(getActivity());
                                    itemBean.nickname = ReaderApplication.nikeName;
                                    itemBean.avatar = ReaderApplication.avater;
                                    itemBean.content = contentMsg;
                                    itemBean.time = System.currentTimeMillis() / 1000;
                                    itemBean.isSendComment = true;
                                    itemBean.reply_nickname = nickname;
                                    EventBusUtils.getInstanse().postEvent(new BookInfoMessage("message_add_reply_comment", itemBean));
                                }
                                closedPage();
                            } else {
                                showToastMsg(getString(R.string.str_correct_failed));
                                closedPage();
                            }
                        } else {
                            showToastMsg(getString(R.string.str_correct_failed));
                            closedPage();
                        }
                    }
                });
    }

    @Override
    protected boolean shouldHideNavBar() {
        return false;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without an intent there is nothing to comment on, so the page closes at once.
        if (intent != null) {
            bookID = getIntent().getStringExtra("book_id");
            chapterID = getIntent().getStringExtra("chapter_id");
            pid = getIntent().getStringExtra("pid");
            ppid = getIntent().getStringExtra("ppid");
            nickname = intent.getStringExtra("nickname");
            // The loading dialog defaults to shown unless the caller passes false.
            isShowLoadding = intent.getBooleanExtra("show_loadding", true);
            if (isReplyComment()) {
                // This uses editText, so initView must already have run; the hint becomes "Reply "
                // plus the nickname, e.g. "Reply Ann".
                editText.setHint("Reply " + nickname);
            }
        } else {
            closedPage();
        }

    }

    @Override
    protected void initView() {
        SoftHideKeyBoardUtil.assistActivity(this);
        imageView = findViewById(R.id.image_closed);
        editText = findViewById(R.id.edittext_correct);
        imageViewSend = findViewById(R.id.imageview_send);
        // Together with the selection callback set in afterInitData, this blocks the long-press
        // text selection menu.
        editText.setLongClickable(false);
        editText.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is requested 400 ms later, and only when it isn't already visible.
        if (!KeyboardUtils.isSoftInputVisible(this)) {
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput();
                }
            }, 400);
        }
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        // A tap on the root, outside the input area, closes the page.
        findViewById(R.id.layout_root).setOnClickListener(this);
        // layout_click matches no branch in onSingleClick, so its taps are consumed here and never
        // reach layout_root.
        findViewById(R.id.layout_click).setOnClickListener(this);
        imageView.setOnClickListener(this);
        imageViewSend.setOnClickListener(this);

        // onCreateActionMode returns false, which cancels any selection action mode before its
        // menu can appear.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Stores the theme and makes the status bar translucent before a layout is chosen.
        this.appTheme = appTheme;
        QMUIStatusBarHelper.translucent(getActivity());
        // Themes 0, 1 and 5 share one layout, 3 and 4 each have their own, and any other value,
        // such as 2, falls back to the default.
        if (appTheme == 0 || appTheme == 1) {
            return R.layout.activity_send_comment_fornovel;
        } else if (appTheme == 3) {
            return R.layout.activity_send_comment_bounovel;
        } else if (appTheme == 4) {
            return R.layout.activity_send_comment_readfun;
        } else if (appTheme == 5) {
            return R.layout.activity_send_comment_fornovel;
        }
        return R.layout.activity_send_comment;
    }

    @Override
    protected void onSingleClick(View v) {
        int getId = v.getId();

        if (getId == R.id.layout_root || getId == R.id.image_closed) {
            closedPage();
        } else if (getId == R.id.imageview_send) {
            // Text is trimmed first, so input like "   " becomes empty and only shows the prompt
            // toast.
            String contentMsg = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(contentMsg)) {
                sendCommentContent(contentMsg);
            } else {
                showToastMsg(getString(R.string.str_comment_prompt));
            }
        }
    }

    @Override
    protected void onAppThemeChanged(int oldAppTheme) {
        super.onAppThemeChanged(oldAppTheme);
        // The theme is read from AppThemesUtils rather than from the old value passed in; themes
        // not matched below keep the icon from the layout.
        int appTheme1 = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme1 == 3) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_bounovel);
        } else if (appTheme1 == 4) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_readfun);
        } else if (appTheme1 == 5) {
            imageViewSend.setImageResource(R.mipmap.image_comment_send_t);
        } else if (appTheme1 == 0) {
            // setTextCursorDrawable exists only from API level 29, so older devices keep the
            // default cursor.
            if (Build.VERSION.SDK_INT >= 29) {
                editText.setTextCursorDrawable(R.drawable.color_cursor_noveltells);
            }
            imageViewSend.setImageResource(R.mipmap.image_comment_send_noveltells);
        }
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    /**
     * Returns true only for a non-empty pid that isn't "0": null, "" or "0" give false, and "57"
     * gives true.
     */
    private boolean isReplyComment() {
        boolean isSendComment = false;
        if (!TextUtils.isEmpty(pid)) {
            if (!TextUtils.equals("0", pid)) {
                isSendComment = true;
            }
        }
        return isSendComment;
    }
}
