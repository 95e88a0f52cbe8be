package ixderen.read.lib_common.presenter;

import android.app.Activity;
import android.content.Context;

/**
 * What every presenter may ask of its screen; BaseActivity and BaseFragment implement all of it.
 */
public interface BaseUI {

    Activity getActivity();

    Context getActivityContext();

    void showLoaddingDialog(String message);

    void hideLoaddingDialog();

    void delayHideLoaddingDialog(long delay);

    void showToastMsg(String msg);

    void showToastMsg(int msgRes);
}
