/*
 * Non-cancelable dialog that lists books in a vertical RecyclerView and reports a book tap or a
 * close to a ClickAction callback. bindViews finds the views, sets the list's layout manager and
 * applies night-mode styling. initData wires the close icon, and initListeners centers the window
 * and widens it to the display. Callers fill the list with bindData and can restyle it later with
 * modifyNightMode. Because setCancelable(false) disables the default cancel, closing goes through
 * the close icon or the back-key override, both of which dismiss and then notify the callback.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixderen.read.noveltells.adapter.ReadBookFinishDialogAdapter;
import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class ReaderClosedRecommendBookDialog extends BaseDialog {

    private LinearLayout layoutRoot;
    private TextView textView;
    private RecyclerView bookItemRe;
    private ImageView imageView;
    private ClickAction clickAction;


    public ReaderClosedRecommendBookDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    private List<BookFinishTipBean.BookItems> bookItems;
    private ReadBookFinishDialogAdapter dialogAdapter;

    /**
     * Theme values 2, 3 and 5 share one dark card, 4 has its own, and any other value leaves the
     * layout's own background and title color untouched. Within either handled branch, day mode
     * gives the white card with a black title.
     */
    private void operNightMode() {
        boolean nightMode = ReadSettingManager.getInstance().isNightMode();
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3 || appTheme == 5) {
            if (nightMode) {
                layoutRoot.setBackgroundResource(R.drawable.bg_21272e_8);
                textView.setTextColor(Color.WHITE);
            } else {
                layoutRoot.setBackgroundResource(R.drawable.bg_white_8);
                textView.setTextColor(Color.BLACK);
            }
        } else if (appTheme == 4) {
            if (nightMode) {
                layoutRoot.setBackgroundResource(R.drawable.bg_1e1033_8);
                textView.setTextColor(Color.WHITE);
            } else {
                layoutRoot.setBackgroundResource(R.drawable.bg_white_8);
                textView.setTextColor(Color.BLACK);
            }
        }

    }


    public void setClickAction(ClickAction clickAction1) {
        clickAction = clickAction1;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_readbookfinish;
    }

    @Override
    protected void initViews() {
        setCancelable(false);
    }

    @Override
    protected void bindViews(View view) {
        layoutRoot = view.findViewById(R.id.layout_root);
        textView = (TextView) view.findViewById(R.id.textview_title);
        bookItemRe = (RecyclerView) view.findViewById(R.id.book_item_re);
        imageView = (ImageView) view.findViewById(R.id.dialog_finish);
        // Setting the layout manager here means bindData only has to attach the adapter.
        bookItemRe.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Styling runs here because it needs layoutRoot and textView, which are found just above.
        operNightMode();
    }

    @Override
    protected void onSingleClick(View view) {
        // Only the close icon is registered with this listener; the dialog is dismissed first and
        // the callback is told afterwards.
        if (view.getId() == R.id.dialog_finish) {
            dismiss();
            if (clickAction != null)
                clickAction.onClosedAction();
        }
    }


    @Override
    protected void initData() {
        imageView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Width is set to the default display's width so the dialog spans the screen horizontally,
        // while the height keeps whatever the window attributes already held.
        getWindow().setGravity(Gravity.CENTER);
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        getWindow().setAttributes(attributes);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back is handled explicitly because the dialog is not cancelable, and it then acts
        // exactly like the close icon.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                if (clickAction != null)
                    clickAction.onClosedAction();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void bindData(List<BookFinishTipBean.BookItems> bookItemss) {
        bookItems = bookItemss;
        // The adapter is built once, from the first list passed, and later calls reuse it; the
        // item listener is set again on each call, replacing the previous one.
        if (dialogAdapter == null)
            dialogAdapter = new ReadBookFinishDialogAdapter(context, bookItems);
        bookItemRe.setAdapter(dialogAdapter);

        dialogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // The tapped book is taken from the adapter's current data at the clicked
                // position, not from the bookItems field.
                List<BookFinishTipBean.BookItems> data = dialogAdapter.getData();
                if (clickAction != null)
                    clickAction.onBookSkipAction(data.get(i));
            }
        });
    }

    /**
     * The card is restyled from the saved settings, and the rows are redrawn so the adapter can
     * apply the new mode.
     */
    public void modifyNightMode() {
        operNightMode();
        if (dialogAdapter != null)
            dialogAdapter.notifyDataSetChanged();
    }


    /**
     * onBookSkipAction receives the tapped book; onClosedAction follows each dismissal by the
     * close icon or the back key.
     */
    public interface ClickAction {
        void onBookSkipAction(BookFinishTipBean.BookItems items);

        void onClosedAction();
    }
}
