/*
 * View contract of reading history: lifecycle owner, refresh stop, the history page, selection of
 * one item or all, and the items removed after a successful delete.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;
import java.util.List;

import com.ixderen.read.noveltells.book.been.ReadHistory;

import ixderen.read.lib_common.presenter.BaseUI;

public interface ReaderHistoryUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void deleteSuccess(List<ReadHistory.ReadHistoryBook> items);

    void finshRefersh();

    void setReaderHistoryData(ReadHistory readHistory);

    void setAllItemSelectStatus(boolean selected);

    void setItemSelectStatus(ReadHistory.ReadHistoryBook item);
}
