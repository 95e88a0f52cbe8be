/*
 * Shows the end-of-book page: a book's name, the title of its first chapter and that chapter's
 * text with extra space drawn between paragraphs. A book passed in through getiniturl is stored in
 * the fragment arguments. initData reads it back, shows its name at once and requests the full
 * book info from the server. On success, setInfoBookData overwrites the name and fills the chapter
 * title and body, using setParagraphSpacing to insert the gaps. The three TextViews are bound in
 * initLoaddingDialog and must exist before any of this runs.
 */
package com.ixderen.read.noveltells.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.ShelfApiLibUtils;
import com.ixderen.read.noveltells.newreader.utils.SharedPreUtils;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.net.BaseResponse;

public class BookEndFragment extends BaseFragment {
    private  TextView text1;
    private  TextView text2;
    private  TextView text3;

    private StroreBookcLable.Book book;

    /**
     * Sends the book id with comment_flag "0" on an IO thread and handles the reply on the main
     * thread. RxLife binds the subscription to this fragment's lifecycle. Only a non-null response
     * whose data carries a non-null book reaches setInfoBookData. Errors change nothing, so the
     * views keep the name set from the arguments.
     */
    private void getBookContent(String bookId) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", bookId);
        params.putExtraParams("comment_flag", "0");
        String json = params.generateParamsJson();
        ShelfApiLibUtils.getInstance().requestBookInfoFromServer(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<InfoBookItem>>() {
                    @Override
                    protected void onSuccess(BaseResponse<InfoBookItem> infoBookItemBaseResponse) {
                        if (infoBookItemBaseResponse != null) {
                            InfoBookItem item = infoBookItemBaseResponse.getData();
                            if (item != null) {
                                InfoBook book = item.book;
                                if (book != null) {
                                    setInfoBookData(book);
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String errorMsg, String msg) {

                    }
                });
    }

    /**
     * Factory method: it stores the book as a Serializable under "bean", the key that initData
     * reads.
     */
    public static BookEndFragment getiniturl(StroreBookcLable.Book book) {
        BookEndFragment fragment = new BookEndFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", book);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The line-spacing preference defaults to 2.8, which gives a paragraph unit of (int)(14 × 2.8)
     * = 39. An empty chapter body leaves text3 untouched.
     */
    private void setInfoBookData(InfoBook book) {
        text1.setText(book.getName());
        text2.setText(book.chapterOneTitle);
        float mLineSpace = SharedPreUtils.getInstance().getFloat("linespacingmode", 2.8f);
        if (!TextUtils.isEmpty(book.chapterOneContent)) {
            setParagraphSpacing(getActivity(),text3, book.chapterOneContent, (int) (14F * mLineSpace), 7);
        }
    }
    /**
     * Text with no newline is set as plain text. Otherwise every "\n" becomes "\n\r", and each
     * "\r" is covered by a 1-pixel-wide ImageSpan whose height makes the paragraph gap. Example:
     * "A\nB" becomes "A\n\rB", the pair is found at index 1, and the span covers index 2 to 3,
     * which is the "\r".
     */
    public static void setParagraphSpacing(Context context,TextView textView, String input, final int unit, int spaceSize) {

        if (!input.contains("\n")) {
            textView.setText(input);
            return;
        }
        // 将每个\n替换成\n\r，注：\r的存在是因为到时候要image span这部分，所以得把\r留下
        String newInput = input.replace("\n", "\n\r");
        // 接下来就是将所有\r部分当做段落配图的替换点
        int lastIndex = newInput.indexOf("\n\r");
        // The length of the "\n\r" pair. Searching from lastIndex + 2 steps past the pair just
        // found, so no pair is counted twice.
        int addLineLen = 2;
        List<Integer> indexList = new ArrayList<Integer>();
        indexList.add(lastIndex);

        while (lastIndex != -1) {
            lastIndex = newInput.indexOf("\n\r", lastIndex + addLineLen);
            if (lastIndex != -1)
                indexList.add(lastIndex);
        }

        // 接下来我们具体的去指定段落配图的替换逻辑
        float textViewHeight = textView.getLineHeight();
        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(newInput);
            Drawable drawable;

            // A null context falls back to the application context, so the drawable and density
            // can still be resolved. The null-context branch and the other branch compute the same
            // bounds.
            if (context == null) {
                drawable = ContextCompat.getDrawable(ReaderApplication.getAppContext(), R.drawable.paragraph_space);
                float density = ReaderApplication.getAppContext().getResources().getDisplayMetrics().density;
                // Gap height in pixels is (lineHeight − spaceSize·density) / 1.2 + (unit −
                // spaceSize)·density. Example: line height 50, density 2, unit 39, spaceSize 7
                // gives (50 − 14) / 1.2 + 32 × 2 = 30 + 64 = 94.
                drawable.setBounds(0, 0, 1, (int)((textViewHeight - spaceSize * density) / 1.2 + (unit - spaceSize) * density));
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
                float density = context.getResources().getDisplayMetrics().density;
                drawable.setBounds(0, 0, 1, (int)((textViewHeight - spaceSize * density) / 1.2 + (unit - spaceSize) * density));
            }
            // 到时候就用具体的值去替换就行
            for (int listIndex : indexList) {
                // A new span is created for each paragraph break, while all of them share the
                // single drawable and its bounds.
                ImageSpan span = new ImageSpan(drawable);
                spannableString.setSpan(span, listIndex + addLineLen - 1, listIndex + addLineLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        } catch(Exception e) {
        }
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Theme values 2 to 5 pick their own layouts and switch applyAppThemes off. Any other
        // value uses the default layout and leaves that flag as it was.
        switch(appTheme){
            case 2:
            case 3:
                applyAppThemes = false;
                return R.layout.fragment_book_end_heynovel;

            case 4:
                applyAppThemes = false;
                return R.layout.fragment_book_end_readfun;
            case 5:
                applyAppThemes = false;
                return R.layout.fragment_book_end_t;
            default:

                return R.layout.fragment_book_end;
        }

    }

    @Override
    protected void initData() {
        Bundle bundle =  getArguments();
        // Relies on the arguments written by getiniturl. If there is no book, no request is made
        // and the views stay empty.
        book = (StroreBookcLable.Book)bundle.getSerializable("bean");
        if(book != null){
            text1.setText(book.getName());
            getBookContent(book.getBook_id());
        }
    }

    @Override
    protected void afterInitData() {
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        text1 = view.findViewById(R.id.book_name_te);
        text2 = view.findViewById(R.id.chapterOneTitle);
        text3 = view.findViewById(R.id.activity_chapter_content);

    }

    @Override
    protected void onSingleClick(View v) {

    }
}
