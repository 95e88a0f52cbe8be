/*
 * Runs the search bar, which has a cancel label, a keyword field and a clear icon. Each text
 * change tells the presenter whether to show the search UI and shows or hides the clear icon. The
 * keyboard's search action adds a non-empty keyword to history and searches for it. The editor and
 * text listeners call the presenter without checking for null, so setPresenter must come before
 * any typing, any search action or any call to setEditText.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchTitleView extends BaseViewGroup {

    private TextView textView;
    private EditText editText;
    private ImageView imageView;
    private SearchPresenter presenter;

    public SearchTitleView(@NonNull Context context) {
        this(context,null);
    }

    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever the parent asks for, the height is forced to exactly 40dp; the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context,40),MeasureSpec.EXACTLY));
    }

    /**
     * Same theme mapping as the search panel: themes 2 and 3 share a layout, 4 and 5 have their
     * own, and every other value uses the default.
     */
    @Override
    protected int getThemedLayoutId(int theme) {
        if (theme==2||theme==3){
            return R.layout.view_search_title_heynovel;
        }else if (theme==4){
            return R.layout.view_search_title_readfun;
        }else if (theme==5){
            return R.layout.view_search_title_t;
        }else{
            return R.layout.view_search_title;
        }
    }

    @Override
    protected void bindViews(View view) {
        // The width fills the parent with a 5dp top margin; the wrap-content height is overridden
        // by onMeasure anyway.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin =(int)DimensionPixelUtil.dip2px(context,5.0f);
        setLayoutParams(layoutParams);

        textView = view.findViewById(R.id.activity_search_cancel);
        editText = view.findViewById(R.id.activity_search_keywords);
        imageView = view.findViewById(R.id.close_et);
    }

    @Override
    protected void initViews() {
        // Starts with the field unfocused, so the search UI only appears once text arrives.
        editText.clearFocus();

    }

    @Override
    protected void initData() {
        textView.setOnClickListener(this);
        imageView.setOnClickListener(this);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    String keyword = ""+editText.getText().toString();
                    // An empty keyword is ignored. Otherwise the keyword goes to history with
                    // false, then the search runs with 1 and true, the same arguments the hot-word
                    // chip passes.
                    if (StringUtil.isNotEmpty(keyword) ){
                        presenter.addKeyWordToHistory(keyword,false);
                        presenter.searchDataByKeyWord(keyword,1,true);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the search UI and the clear icon; empty text hides
                // both. Emptying the field through close_et ends up here as well.
                if (0!=s.length()){
                    presenter.showSearchUI(true);
                    imageView.setVisibility(VISIBLE);
                }else{
                    presenter.showSearchUI(false);
                    imageView.setVisibility(GONE);
                }
            }
        });

    }

    @Override
    protected void onSingleClick(View view) {
        if (presenter==null){
            return;
        }
        switch (view.getId()){
            case R.id.activity_search_cancel:
                presenter.closedSearch();
                break;
            case R.id.close_et:
                // Clearing the text triggers afterTextChanged, which hides the icon and calls
                // showSearchUI(false).
                editText.setText("");
                break;
            default:
                break;
        }
    }

    public void setPresenter(SearchPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Setting text this way also fires the TextWatcher, so a non-empty keyword switches the
     * presenter to the search UI.
     */
    public void setEditText(String keyword){
        editText.setText(keyword);
    }


}
