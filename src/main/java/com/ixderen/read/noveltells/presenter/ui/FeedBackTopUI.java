package com.ixderen.read.noveltells.presenter.ui;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * The feedback form's picture strip, driven by FeedBackPresenter.
 */
public interface FeedBackTopUI {

    int getMaxPicNum();

    void addImagePathes(List<LocalMedia> medias);

    List<String> getImageStrs();

    void popTipsDialog();

    void removePic(String path);
}
