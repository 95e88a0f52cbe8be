/*
 * Builds the upper part of a feedback form: a text box with a remaining-character counter, a
 * four-column grid of attached images, a tips banner and a submit button. setPresenter attaches a
 * FeedBackPresenter and registers this view as its FeedBackTopUI. Clicks on submit and on the tips
 * banner go to that presenter. The FeedBackTopUI methods show the tips dialog, add or remove
 * images, and read back the image paths and limit. Image state lives in FeedBackImageAdapter,
 * which also receives the presenter, and the image counter is refreshed after each add or remove.
 * Layout and colors depend on the app theme number.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixderen.read.noveltells.adapter.FeedBackImageAdapter;
import com.ixderen.read.noveltells.bean.LocalMediaBean;
import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.presenter.ui.FeedBackTopUI;
import com.ixderen.read.noveltells.view.FullyGridLayoutManager;
import com.ixderen.read.noveltells.view.common.FeedBackTipsDialog;
import com.dorretra.R;
import com.yalantis.ucrop.util.MimeType;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class FeedBackTopView extends BaseViewGroup implements FeedBackTopUI {
    private FeedBackPresenter presenter;
    private EditText editText;
    private TextView editNum;// 文字个数
    private TextView imageNum;// 图片个数
    private TextView textViewSubmit;// 提交
    private RecyclerView recyclerView;
    private FeedBackImageAdapter adapter;
    private ConstraintLayout layoutTips;
    private TextView textViewTip;
    private ImageView imageViewTip1;
    private ImageView imageViewTip2;
    private FeedBackTipsDialog tipsDialog;
    private TextView textViewName;
    private TextView textViewRecord;

    private View viewLineEdit;
    private View viewLinePic;
    private View viewEdit;

    public FeedBackTopView(@NonNull Context context) {
        this(context, null);
    }

    public FeedBackTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int type) {
        int layoutId = R.layout.view_feedback_top;

        // Types 2 to 5 all use the heynovel layout, while any other type, such as 1, keeps the
        // default one. Only type 2 also turns off themeEnabled, so that bindViews leaves its
        // layout uncolored.
        if (type == 2) {
            layoutId = R.layout.view_feedback_top_heynovel;
            themeEnabled = false;
        } else if (type == 3) {
            layoutId = R.layout.view_feedback_top_heynovel;
        } else if (type == 4) {
            layoutId = R.layout.view_feedback_top_heynovel;
        } else if (type == 5) {
            layoutId = R.layout.view_feedback_top_heynovel;
        }

        return layoutId;
    }

    /**
     * Reads the current app theme rather than the type given to getThemedLayoutId. Themes 1 and 3
     * only change the submit button, while 4 and 5 also recolor the tips banner and separators.
     * Any other theme, such as 0, gets the default banner and button backgrounds.
     */
    private void setAppTheme() {
        int mTheme = AppThemesUtils.getInstance().getAppTheme();
        if (mTheme == 1) {
            textViewSubmit.setBackgroundResource(R.drawable.bg_fa7199_24);
        } else if (mTheme == 3) {
            textViewSubmit.setBackgroundResource(R.drawable.bg_b348fe_10);
        } else if (mTheme == 4) {
            layoutTips.setBackgroundResource(R.drawable.bg_2a1543_6);
            textViewSubmit.setBackgroundResource(R.drawable.bg_9300ff_10);

            int color = getResources().getColor(R.color.color_3C2852);

            // findViewById yields null when the inflated layout has no such id, so the two
            // separators are checked before use.
            if (viewLineEdit != null) {
                viewLineEdit.setBackgroundColor(color);
            }

            if (viewLinePic != null) {
                viewLinePic.setBackgroundColor(color);
            }
        } else if (mTheme == 5) {
            // Theme 5 also switches to black text, a different second tip image and a white edit
            // background, and replaces the tip text that came with the layout.
            layoutTips.setBackgroundResource(R.drawable.bg_fff5f0_6);
            textViewSubmit.setBackgroundResource(R.drawable.bg_fc7436_10);
            textViewName.setTextColor(Color.BLACK);
            textViewTip.setTextColor(Color.BLACK);
            textViewTip.setText("The debit was successful but no vip were received");
            textViewRecord.setTextColor(Color.BLACK);
            imageViewTip2.setImageResource(R.mipmap.image_feedback_tips2_t);
            viewEdit.setBackgroundResource(R.drawable.bg_ffffff_10);

            int color = getResources().getColor(R.color.color_f0f0f0);

            if (viewLineEdit != null) {
                viewLineEdit.setBackgroundColor(color);
            }

            if (viewLinePic != null) {
                viewLinePic.setBackgroundColor(color);
            }
        } else {
            layoutTips.setBackgroundResource(R.drawable.bg_f5f6ff_6);
            textViewSubmit.setBackgroundResource(R.drawable.bg_5c75dd_7362fa_24);
        }
    }

    @Override
    protected void initViews() {
        // Drops focus from the edit box so the form does not start with it focused.
        editText.clearFocus();
    }

    @Override
    protected void bindViews(View itemView) {
        // The view fills the parent's width and takes its height from its content.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = itemView.findViewById(R.id.activity_feedback_content);
        editNum = itemView.findViewById(R.id.activity_feedback_percentage);
        imageNum = itemView.findViewById(R.id.gris_num);
        textViewSubmit = itemView.findViewById(R.id.comment_titlebar_add_feedback);
        recyclerView = itemView.findViewById(R.id.grid_view);
        // Images are laid out four per row. The adapter is built before any presenter exists, and
        // setPresenter hands the presenter to it later.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new FeedBackImageAdapter(6);
        recyclerView.setAdapter(adapter);

        viewLinePic = itemView.findViewById(R.id.view_line_pic);
        viewLineEdit = itemView.findViewById(R.id.view_line_edit);
        layoutTips = itemView.findViewById(R.id.layout_tips);
        imageViewTip1 = itemView.findViewById(R.id.imageview_tips);
        imageViewTip2 = itemView.findViewById(R.id.imageview_tips2);
        textViewTip = itemView.findViewById(R.id.textview_tips);
        // The tips dialog is created once here and reused by every popTipsDialog call.
        tipsDialog = new FeedBackTipsDialog(getContext());
        textViewRecord = itemView.findViewById(R.id.textview_record);
        textViewName = itemView.findViewById(R.id.textview_name);
        viewEdit = itemView.findViewById(R.id.view_edit);

        if (themeEnabled) {
            setAppTheme();
        }
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        // setPresenter must have run before a click arrives, because presenter is used here
        // without a null check. The text is trimmed so leading and trailing spaces are not
        // submitted.
        if (id == R.id.comment_titlebar_add_feedback) {
            String content = editText.getText().toString().trim();
            presenter.submit(content);
        } else if (id == R.id.layout_tips) {
            presenter.popTipsDialog();
        }
    }

    @Override
    protected void initData() {
        // This view listens for both targets, and onSingleClick tells them apart by id.
        layoutTips.setOnClickListener(this);
        textViewSubmit.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 3000 characters are left: 120 typed characters give
                // "2880/3000".
                int density = 3000 - s.length();
                editNum.setText(String.format("%s/3000", density + ""));
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action hides the keyboard. Returning false leaves the action
                // unconsumed, so the default handling still runs.
                KeyboardUtils.hideSoftInput(editText);
                return false;
            }
        });
    }

    /**
     * Links this view and the presenter in both directions and passes the presenter on to the
     * adapter. The adapter check covers a call made before bindViews created it. count controls
     * the record text: 0 or less hides it, while 2 shows it.
     */
    public void setPresenter(FeedBackPresenter presenter, int count) {
        this.presenter = presenter;
        this.presenter.setTopUI(this);

        if (adapter != null) {
            adapter.setPresenter(presenter);
        }

        if (count <= 0) {
            textViewRecord.setVisibility(View.GONE);
        } else {
            textViewRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void popTipsDialog() {
        // Shows the single dialog created in bindViews.
        if (tipsDialog != null) {
            tipsDialog.showDialog(false);
        }
    }

    @Override
    public void addImagePathes(List<LocalMedia> images) {
        // Turns each picked media item into one path string, keeping the order of images.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            LocalMedia media = images.get(i);
            LocalMediaBean bean = new LocalMediaBean();
            // For images the compressed path wins, then the real path, then the plain path. A
            // non-image item never sets the bean's image, but its getImage result is still added.
            if (MimeType.isHasImage(media.getMimeType())) {
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    bean.setImage(media.getCompressPath());
                } else if (!TextUtils.isEmpty(media.getRealPath())) {
                    bean.setImage(media.getRealPath());
                } else {
                    bean.setImage(media.getPath());
                }
            }

            list.add(bean.getImage());
        }

        if (adapter != null) {
            // After the adapter takes the new paths, the counter shows the adapter's real image
            // count rather than the size of this list.
            adapter.addItems(list, false);
            imageNum.setText(adapter.getRealImageCount() + "");
        }
    }

    @Override
    public List<String> getImageStrs() {
        return adapter.getImageStrs();
    }

    @Override
    public void removePic(String image) {
        if (adapter != null) {
            // Removes by path string and then refreshes the counter the same way addImagePathes
            // does.
            adapter.removeItem(image);
            imageNum.setText(adapter.getRealImageCount() + "");
        }
    }

    @Override
    public int getMaxPicNum() {
        // Returns the adapter's limit, again without a null check.
        return adapter.getMaxPicNum();
    }
}
