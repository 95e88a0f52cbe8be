/*
 * Shows a full-width tip dialog with a claim button and a close button, with part of its message
 * enlarged and tinted for the app theme. bindViews styles the text and the background picture from
 * the AppThemesUtils theme value and wires both buttons to this dialog. onSingleClick reports
 * which button was pressed through the optional ClickAction and then hides the dialog. The
 * callback is read only at tap time, so it can be set at any point before then.
 */
package com.ixderen.read.noveltells.view.reader;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixderen.read.noveltells.utils.LanguageUtil;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskSkipDialog extends BaseDialog {
    private ClickAction clickAction;
    /**
     * Exactly one method fires per press: onSkipAction for the claim button and onClosedAction for
     * the close button, each before the dialog hides.
     */
    public interface ClickAction{
        public void onSkipAction();
        public void onClosedAction();
    }

    public void setClickAction( ClickAction clickAction ){
        this.clickAction = clickAction;
    }

    @Override
    protected void bindViews(View content) {
        content.findViewById( R.id.task_tip_close ).setOnClickListener( this );
        TextView textView = (TextView) content.findViewById( R.id.task_tip_text );
        SpannableString spannableString = new SpannableString( LanguageUtil.getString( getContext(),R.string.task_tip_dialog_txt ) );
        // Characters 25 to 30 of the localized text are enlarged by 1.2 and later tinted. The
        // string in every language must be at least 30 characters long, or setSpan throws
        // IndexOutOfBoundsException. With EXCLUSIVE_INCLUSIVE, text inserted at index 30 would
        // take the style too.
        spannableString.setSpan( new RelativeSizeSpan( 1.2f ), 25, 30, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
        // Default tint, kept for any theme value the switch below does not match, for example 0.
        int themColor = getContext().getColor( R.color.color_FF8667 );
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        switch ( appTheme ){
            case 2:
            case 1:
                themColor =  getContext().getColor( R.color.color_FFF768 );
                break;
            case 3:
                themColor =  getContext().getColor( R.color.color_FFc400);
                break;
            case 4:
            case 5:
                themColor =  getContext().getColor( R.color.color_FFe200);
                break;
        }
        spannableString.setSpan( new ForegroundColorSpan( themColor ), 25, 30, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );
        textView.setText( spannableString );
        TextView claim = (TextView) content.findViewById( R.id.task_tip_claim );
        claim.setOnClickListener( this );
        ImageView imageView = (ImageView) content.findViewById( R.id.task_tip_bg );
        // Themes outside 1 to 5 set no picture or claim background here, so the layout's own
        // values remain; the listed themes share one claim background and differ only in the
        // picture.
        switch ( appTheme ){
            case 2:
            case 1:
                imageView.setImageResource( R.mipmap.task_tip_bg_fornovel );
                claim.setBackgroundResource( R.drawable.bg_ff7466_22_stroke_fefefe );
                break;
            case 3:
                imageView.setImageResource( R.mipmap.task_tip_bg_bounovel );
                claim.setBackgroundResource( R.drawable.bg_ff7466_22_stroke_fefefe );
                break;
            case 4:
                imageView.setImageResource( R.mipmap.task_tip_bg_readfun );
                claim.setBackgroundResource( R.drawable.bg_ff7466_22_stroke_fefefe );
                break;
            case 5:
                imageView.setImageResource( R.mipmap.task_tip_bg_t );
                claim.setBackgroundResource( R.drawable.bg_ff7466_22_stroke_fefefe );
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Stretches the dialog window to the display's full width through its window attributes.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes( lp );
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.task_tip_dialog;
    }

    public TaskSkipDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle );
    }

    @Override
    protected void onSingleClick(View v) {
        // The callback runs before hideDialog, so the listener sees the dialog still showing; with
        // no ClickAction set, the press just closes it.
        switch (v.getId()) {
            case R.id.task_tip_close:
                if( clickAction!=null ){
                    clickAction.onClosedAction();
                }
                hideDialog();
                break;
            case R.id.task_tip_claim:
                if( clickAction!=null ){
                    clickAction.onSkipAction();
                }
                hideDialog();
                break;
            default:
                break;
        }
    }
}
