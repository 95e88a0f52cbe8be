/*
 * Shows a centered, full-width dialog with three actions: read a book, gain coupons, or close.
 * Each button ends in dismiss, and the dismiss listener set in onCreate then reports onDismiss.
 * Choosing read or coupons therefore reports that action first and onDismiss after it. The
 * listener passed to the constructor must not be null, because every handler calls it without a
 * check.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorretra.R;

public class UserRetentionDialog extends Dialog {
    private Context mContext;
    private OnListener mListener;

    TextView readBookButton;
    TextView gainCouponButton;
    ImageView closeButton;

    public UserRetentionDialog(@NonNull Context context, OnListener onListener) {
        super(context, R.style.BaseDialogStyle);
        mContext = context;
        mListener = onListener;
    }

    public interface OnListener {
        void onReadBook();

        void onGainCoupons();

        void onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_retention);
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Only the width is changed, to the full display width, while the height keeps the value
        // from the layout.
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);

        readBookButton = findViewById(R.id.rean_retention_dialog);
        gainCouponButton = findViewById(R.id.gain_retention_dialog);
        closeButton = findViewById(R.id.close_retention_dialog);

        readBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onReadBook();
                dismiss();
            }
        });

        gainCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onGainCoupons();
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() fires the dismiss listener, which reports onDismiss once.
                dismiss();
            }
        });

        // Every dismissal passes through here, including a cancel by back or an outside touch when
        // the style allows it, because cancel ends in dismiss.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onDismiss();
            }
        });
    }
}
