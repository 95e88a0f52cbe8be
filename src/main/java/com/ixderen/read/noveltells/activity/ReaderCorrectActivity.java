/*
 * Lets the reader report an error in a selected passage. The passage text and its tag choices come
 * from a ReaderCorrectBean extra, and submit sends them, with the note, to the server. submit
 * reads each tag's selected flag from the same objects that ReaderCorrectAdapter was given. A
 * missing extra closes the page before anything is shown. Both the close button and a successful
 * submit go through closedPage.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ixderen.read.noveltells.activity.adapter.ReaderCorrectAdapter;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.bean.ReaderCorrectBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.view.MyLayoutManager;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.net.BaseResponse;

/**
 * Error report for a passage selected in the reader (extra "readercorrectbean"): the passage, the
 * correction tags to pick from, and a note; submitted to the server.
 */
public class ReaderCorrectActivity extends BaseActivity {

    private TextView textViewSelect, textViewSubmit;
    private EditText editText;
    private RecyclerView recyclerView;
    private ReaderCorrectBean correctBean;
    /**
     * Defaults to an empty list, so the adapter and submit still work when the bean carries no
     * tags.
     */
    private List<BookFinishTipBean.RecoverTag> tags = new ArrayList<>();

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_reader_correct;
    }

    @Override
    protected boolean isLightStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        textViewSelect = findViewById(R.id.textview_select);
        textViewSubmit = findViewById(R.id.textview_submit);
        editText = findViewById(R.id.edittext_correct);
        recyclerView = findViewById(R.id.recyclerview_tags);
        MyLayoutManager manager = new MyLayoutManager();
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        correctBean = (ReaderCorrectBean) getIntent().getSerializableExtra("readercorrectbean");
        // Without the extra there is nothing to report, so the page finishes at once.
        if (correctBean == null) {
            finish();
            return;
        }
        textViewSelect.setText(correctBean.getShowText());
        if (correctBean.getRecover_tag() != null) {
            tags = correctBean.getRecover_tag();
        }
        recyclerView.setAdapter(new ReaderCorrectAdapter(tags));
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        findViewById(R.id.image_closed).setOnClickListener(this);
        textViewSubmit.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.image_closed) {
            closedPage();
        } else if (id == R.id.textview_submit) {
            submit();
        }
    }

    private void closedPage() {
        // The soft keyboard is hidden first, if it is open, before the page finishes.
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(getWindow());
        }
        finish();
    }

    /**
     * tags carries the names of the selected tags, comma-separated; the page closes only when the
     * server accepted the report.
     */
    private void submit() {
        StringBuilder builder = new StringBuilder();
        // For example, tags A, B and C with A and C selected give "A,C". With none selected the
        // string is empty, and the report is still sent.
        for (BookFinishTipBean.RecoverTag tag : tags) {
            if (tag.isSelected()) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(tag.getTag_name());
            }
        }
        showLoaddingDialog("");
        ReaderParams params = new ReaderParams(this);
        params.putExtraParams("book_id", correctBean.getBook_id());
        params.putExtraParams("chapter_id", correctBean.getChapter_id());
        // The passage text sent is the same text shown at the top of the page.
        params.putExtraParams("content", correctBean.getShowText());
        params.putExtraParams("tags", builder.toString());
        // The note is trimmed, so a note of only spaces is sent as an empty remark.
        params.putExtraParams("remark", editText.getText().toString().trim());
        String json = params.generateParamsJson();
        StoreApiLibUtils.getInstance().submitCorrect(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> response) {
                        hideLoaddingDialog();
                        showToastMsg(getString(R.string.str_correct_success));
                        closedPage();
                    }

                    @Override
                    protected void onError(Throwable e, String code, String msg) {
                        // On failure the page stays open with the entered note and tags, so the
                        // user can submit again.
                        hideLoaddingDialog();
                        showToastMsg(getString(R.string.str_correct_failed));
                    }
                });
    }
}
