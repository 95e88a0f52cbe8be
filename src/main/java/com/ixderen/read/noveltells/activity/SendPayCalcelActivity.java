/*
 * Collects the reason a user gives for cancelling a payment and posts it, with the order
 * identifiers from the launching intent, to the server. getThemedLayoutId stores the theme,
 * initView binds the views and styles them through operNightMode, initData reads the intent
 * extras, and afterInitData wires every click to onSingleClick. appTheme must be stored before
 * initView calls operNightMode, or it stays 0 and the theme-0 styling applies; initView must also
 * run before initData, which writes a hint into editText. The selected state of the four tip icons
 * is the only record of the chosen reasons, read when send is tapped.
 */
package com.ixderen.read.noveltells.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.utils.QMUIStatusBarHelper;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.view.common.SoftHideKeyBoardUtil;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.net.BaseResponse;

public class SendPayCalcelActivity extends BaseActivity {

    /**
     * Tappable reason rows; a tap toggles the selected state of the icon with the same number, not
     * of the row itself.
     */
    private ConstraintLayout layoutTip1;
    private ConstraintLayout layoutTip2;
    private ConstraintLayout layoutTip3;
    private ConstraintLayout layoutTip4;

    private ImageView imageView;
    private ImageView imageViewMark;
    private TextView textViewMark;
    /**
     * These icons hold the selection state that onSingleClick reads both to validate and to build
     * the reason string.
     */
    private ImageView imageViewTip1;
    private ImageView imageViewTip2;
    private ImageView imageViewTip3;
    private ImageView imageViewTip4;

    private TextView textViewTip1;
    private TextView textViewTip2;
    private TextView textViewTip3;
    private TextView textViewTip4;

    private TextView textViewSend;
    private EditText editText;

    /**
     * Filled from the intent extras of the same names, except orderid and gpaid, which are sent as
     * trade_no and out_trade_no; all three stay null when the intent or an extra is absent.
     */
    private String name;
    private String orderid;
    private String gpaid;

    /**
     * The dialog panel; it gets a click listener but onSingleClick has no branch for its id, so
     * taps inside the panel do nothing instead of reaching the root's close handler.
     */
    private ConstraintLayout layoutClick;

    /**
     * Theme number captured in getThemedLayoutId; operNightMode knows 0 to 5, and any other value
     * leaves the layout's default styling.
     */
    private int appTheme;
    /**
     * Read once in initView, so a night-mode change while the page is open is not applied.
     */
    private boolean isNightMode;

    /**
     * Hides the soft keyboard first, if it is showing, so it does not linger after the page
     * finishes.
     */
    private void closedPage() {
        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.hideSoftInput(getWindow());
        }
        finish();
    }

    /**
     * Each theme branch first sets the send button background, then applies a night or day palette
     * to the panel, close icon, mark icon and text, the four tip texts and the input. Day palettes
     * are identical across themes; night panels differ: themes 2, 3 and 5 use color_21272e, 0 and
     * 1 use color_000000, 4 uses color_1e1033. Themes 2 and 5 share a branch and differ only in
     * the button drawable.
     */
    private void operNightMode() {
        if (appTheme == 2 || appTheme == 5) {
            if (appTheme == 5) {
                textViewSend.setBackgroundResource(R.drawable.bg_fc7436_4);
            } else {
                textViewSend.setBackgroundResource(R.drawable.bg_fa6894_4);
            }

            // At night the input text takes the same translucent white as the tip texts; by day it
            // is plain black.
            if (isNightMode) {
                layoutClick.setBackgroundColor(getColor(R.color.color_21272e));

                imageView.setImageResource(R.mipmap.purchase_dialog_close_night);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_moon);
                textViewMark.setTextColor(getColor(R.color.color_fff5de));

                int color = getColor(R.color.color_90_ffffff);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_45485b_10);
                editText.setTextColor(color);
            } else {
                layoutClick.setBackgroundColor(getColor(R.color.color_ffffff));

                imageView.setImageResource(R.mipmap.purchase_dialog_close);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_day);
                textViewMark.setTextColor(getColor(R.color.color_fcb622));

                int color = getColor(R.color.color_000000);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_f0f0f0_10);
                editText.setTextColor(Color.BLACK);
            }
        } else if (appTheme == 1) {
            textViewSend.setBackgroundResource(R.drawable.bg_fa7199_24);

            if (isNightMode) {
                layoutClick.setBackgroundColor(getColor(R.color.color_000000));

                imageView.setImageResource(R.mipmap.purchase_dialog_close_night);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_moon);
                textViewMark.setTextColor(getColor(R.color.color_fff5de));

                int color = getColor(R.color.color_90_ffffff);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_45485b_10);
                editText.setTextColor(color);
            } else {
                layoutClick.setBackgroundColor(getColor(R.color.color_ffffff));

                imageView.setImageResource(R.mipmap.purchase_dialog_close);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_day);
                textViewMark.setTextColor(getColor(R.color.color_fcb622));

                int color = getColor(R.color.color_000000);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_f0f0f0_10);
                editText.setTextColor(Color.BLACK);
            }
        } else if (appTheme == 4) {
            textViewSend.setBackgroundResource(R.drawable.bg_9300ff_4);
            if (isNightMode) {
                layoutClick.setBackgroundColor(getColor(R.color.color_1e1033));

                imageView.setImageResource(R.mipmap.purchase_dialog_close_night);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_moon);
                textViewMark.setTextColor(getColor(R.color.color_fff5de));

                int color = getColor(R.color.color_90_ffffff);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_45485b_10);
                editText.setTextColor(color);
            } else {
                layoutClick.setBackgroundColor(getColor(R.color.color_ffffff));

                imageView.setImageResource(R.mipmap.purchase_dialog_close);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_day);
                textViewMark.setTextColor(getColor(R.color.color_fcb622));

                int color = getColor(R.color.color_000000);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_f0f0f0_10);
                editText.setTextColor(Color.BLACK);

            }
        } else if (appTheme == 3) {
            textViewSend.setBackgroundResource(R.drawable.bg_b348fe_4);
            if (isNightMode) {
                layoutClick.setBackgroundColor(getColor(R.color.color_21272e));

                imageView.setImageResource(R.mipmap.purchase_dialog_close_night);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_moon);
                textViewMark.setTextColor(getColor(R.color.color_fff5de));

                int color = getColor(R.color.color_90_ffffff);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_45485b_10);
                editText.setTextColor(color);
            } else {
                layoutClick.setBackgroundColor(getColor(R.color.color_ffffff));

                imageView.setImageResource(R.mipmap.purchase_dialog_close);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_day);
                textViewMark.setTextColor(getColor(R.color.color_fcb622));

                int color = getColor(R.color.color_000000);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_f0f0f0_10);
                editText.setTextColor(Color.BLACK);
            }
        } else if (appTheme == 0) {
            // Only theme 0 replaces the tip icons with this selector drawable; the other themes
            // keep the icons from the layout.
            imageViewTip1.setImageResource(R.drawable.selector_paycacel_bk_n);
            imageViewTip2.setImageResource(R.drawable.selector_paycacel_bk_n);
            imageViewTip3.setImageResource(R.drawable.selector_paycacel_bk_n);
            imageViewTip4.setImageResource(R.drawable.selector_paycacel_bk_n);

            textViewSend.setBackgroundResource(R.drawable.bg_5c75dd_7362fa_24);
            if (isNightMode) {
                layoutClick.setBackgroundColor(getColor(R.color.color_000000));

                imageView.setImageResource(R.mipmap.purchase_dialog_close_night);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_moon);
                textViewMark.setTextColor(getColor(R.color.color_fff5de));

                int color = getColor(R.color.color_90_ffffff);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_45485b_10);
                editText.setTextColor(color);
            } else {
                layoutClick.setBackgroundColor(getColor(R.color.color_ffffff));

                imageView.setImageResource(R.mipmap.purchase_dialog_close);
                imageViewMark.setImageResource(R.mipmap.image_pay_tips_day);
                textViewMark.setTextColor(getColor(R.color.color_fcb622));

                int color = getColor(R.color.color_000000);
                textViewTip1.setTextColor(color);
                textViewTip2.setTextColor(color);
                textViewTip3.setTextColor(color);
                textViewTip4.setTextColor(color);

                editText.setBackgroundResource(R.drawable.bg_f0f0f0_10);
                editText.setTextColor(Color.BLACK);
            }
        }
    }


    /**
     * strr is the comma-prefixed list of selected reasons and content is the free text.
     * pay_channel and reach_type are fixed values, and the intent values go out unchanged, even
     * when null.
     */
    private void sendCacelContent(String strr, String content) {
        // The dialog is hidden in both onSuccess and onError, so every completed request clears
        // it.
        showLoaddingDialog("");
        ReaderParams params = new ReaderParams(this);
        params.putExtraParams("name", name);
        params.putExtraParams("pay_channel", "2");
        params.putExtraParams("trade_no", orderid);
        params.putExtraParams("out_trade_no", gpaid);
        params.putExtraParams("reach_type", "3");
        params.putExtraParams("reason", strr);
        params.putExtraParams("content", content);
        String json = params.generateParamsJson();
        // The request runs on the io scheduler, its result is delivered on the main thread, and
        // RxLife.as(this) binds the subscription to this activity's lifecycle.
        StoreApiLibUtils.getInstance().sendCacelContent(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> baseResponse) {
                        // On success the page closes; there is no toast or other confirmation.
                        SendPayCalcelActivity.this.hideLoaddingDialog();
                        SendPayCalcelActivity.this.finish();
                    }

                    @Override
                    protected void onError(Throwable throwable, String errorCode, String msg) {
                        SendPayCalcelActivity.this.hideLoaddingDialog();
                    }
                });
    }


    @Override
    protected void initData() {
        // When the intent is null the three fields keep their null defaults.
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            orderid = intent.getStringExtra("orderid");
            gpaid = intent.getStringExtra("gpaid");
        }
        // The hint is set in code, so it overrides any hint from the layout.
        editText.setHint("Please tell us your desired payment method or reason for cancellation so that we can improve.");
    }

    @Override
    protected void initView() {
        // Called before the views are bound, with the whole activity passed.
        SoftHideKeyBoardUtil.assistActivity(this);
        layoutClick = findViewById(R.id.layout_click);
        layoutTip1 = findViewById(R.id.layout_tips1);
        layoutTip2 = findViewById(R.id.layout_tips2);
        layoutTip3 = findViewById(R.id.layout_tips3);
        layoutTip4 = findViewById(R.id.layout_tips4);

        imageView = findViewById(R.id.image_closed);
        imageViewMark = findViewById(R.id.iamgeview_mark);
        textViewMark = findViewById(R.id.textview_mark);
        imageViewTip1 = findViewById(R.id.imageview_tips1);
        imageViewTip2 = findViewById(R.id.imageview_tips2);
        imageViewTip3 = findViewById(R.id.imageview_tips3);
        imageViewTip4 = findViewById(R.id.imageview_tips4);
        textViewTip1 = findViewById(R.id.textview_tips1);
        textViewTip2 = findViewById(R.id.textview_tips2);
        textViewTip3 = findViewById(R.id.textview_tips3);
        textViewTip4 = findViewById(R.id.textview_tips4);
        textViewSend = findViewById(R.id.textview_send);
        editText = findViewById(R.id.edittext_sendcacel);

        // Together with the empty action-mode callback in afterInitData, this stops the copy and
        // paste menu from opening on the input.
        editText.setLongClickable(false);
        // The night flag must be read before operNightMode, which branches on it.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        operNightMode();
    }

    /**
     * The activity is the listener for every view below; onSingleClick branches on the clicked
     * view's id.
     */
    @Override
    protected void afterInitData() {
        super.afterInitData();
        // Tapping the root area outside the panel closes the page, through the layout_root branch
        // in onSingleClick.
        findViewById(R.id.layout_root).setOnClickListener(this);
        imageView.setOnClickListener(this);
        layoutClick.setOnClickListener(this);
        layoutTip1.setOnClickListener(this);
        layoutTip2.setOnClickListener(this);
        layoutTip3.setOnClickListener(this);
        layoutTip4.setOnClickListener(this);
        textViewSend.setOnClickListener(this);

        // Suppress the text selection action menu (copy/paste) on the input
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            // Returning false here cancels the action mode, so no selection menu is ever shown.
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Never reached once onCreateActionMode refuses; it returns false to leave the
                // menu unchanged.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                // Reports every item as unhandled; with no menu created, no items can be clicked.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });
    }

    /**
     * Makes the status bar translucent and records the theme for operNightMode; the same layout is
     * returned for every theme.
     */
    @Override
    protected int getThemedLayoutId(int theme) {
        QMUIStatusBarHelper.translucent(getActivity());
        appTheme = theme;
        return R.layout.activity_send_paycacel;
    }

    /**
     * The root and the close icon both close the page; the four tip rows toggle their icons; send
     * validates and submits.
     */
    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_root || id == R.id.image_closed) {
            closedPage();
        } else if (id == R.id.textview_send) {
            // True if at least one of the four reason icons is currently selected.
            boolean isReason = imageViewTip1.isSelected()
                    || imageViewTip2.isSelected()
                    || imageViewTip3.isSelected()
                    || imageViewTip4.isSelected();
            String strw = editText.getText().toString();
            // Submission needs a selected reason or non-empty text. TextUtils.isEmpty does not
            // trim, so text of only spaces passes this check.
            if (!isReason && TextUtils.isEmpty(strw)) {
                ToastUtil.showToast(getActivity(),
                        "Please select the reason for your cancellation,your feedback can help us improve.");
                return;
            }
            // Each selected reason is prefixed with a comma, so the result starts with one. With
            // tips 1 and 3 selected and labels "A" and "C", str becomes ",A,C"; with none selected
            // it stays "" and only the typed text is sent.
            String str = "";
            if (imageViewTip1.isSelected()) {
                str += "," + textViewTip1.getText().toString().trim();
            }
            if (imageViewTip2.isSelected()) {
                str += "," + textViewTip2.getText().toString().trim();
            }
            if (imageViewTip3.isSelected()) {
                str += "," + textViewTip3.getText().toString().trim();
            }
            if (imageViewTip4.isSelected()) {
                str += "," + textViewTip4.getText().toString().trim();
            }


            // The typed text is sent untrimmed, exactly as entered.
            sendCacelContent(str, strw);
        } else if (id == R.id.layout_tips1) {
            // Each tap flips the icon's selected state, so a second tap on the same row clears
            // that reason.
            imageViewTip1.setSelected(!imageViewTip1.isSelected());
        } else if (id == R.id.layout_tips2) {
            imageViewTip2.setSelected(!imageViewTip2.isSelected());
        } else if (id == R.id.layout_tips3) {
            imageViewTip3.setSelected(!imageViewTip3.isSelected());
        } else if (id == R.id.layout_tips4) {
            imageViewTip4.setSelected(!imageViewTip4.isSelected());
        }
    }

    /**
     * Adds nothing beyond the superclass behavior.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reports false to BaseActivity for this setting.
     */
    @Override
    protected boolean shouldHideNavBar() {
        return false;
    }

    /**
     * Also reports false to BaseActivity for this setting.
     */
    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }
}
