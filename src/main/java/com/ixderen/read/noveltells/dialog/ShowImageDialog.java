/*
 * Shows a supplied bitmap in a dialog stretched to the full display width. Tapping the image calls
 * the listener's onConfirm and then closes the dialog, while the close icon only closes it.
 */
package com.ixderen.read.noveltells.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorretra.R;

/**
 * 显示图片的dialog
 */
public class ShowImageDialog extends Dialog {

    private OnListener mListener;

    private Context mContext;

    public interface OnListener {
        void onConfirm();
    }

    /**
     * The bitmap is given at construction and set on the image view when onCreate runs.
     */
    Bitmap previewBitmap;

    public ShowImageDialog(Context context, Bitmap bitmap, OnListener listener) {
        super(context, R.style.BaseDialogStyle);
        this.mContext = context;
        this.mListener = listener;
        previewBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_img);
        // The width is applied after setContentView, so the window spans the display's pixel
        // width.
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth();
        getWindow().setAttributes(lp);
        ImageView dialog_img = findViewById(R.id.dialog_img);
        ImageView msg_close = findViewById(R.id.dialog_img_close);
        dialog_img.setImageBitmap(previewBitmap);
        dialog_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismiss, so the listener is called while the dialog is
                // still showing.
                mListener.onConfirm();
                dismiss();
            }
        });
        msg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }
}
