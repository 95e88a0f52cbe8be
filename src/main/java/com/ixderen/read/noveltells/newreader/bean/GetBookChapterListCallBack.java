/*
 * Receives the catalogue ChapterManager.loadChapterList produces; chapter_list may be null.
 */
package com.ixderen.read.noveltells.newreader.bean;

public interface GetBookChapterListCallBack {
    void getBookChapterList(BookChapterCatalog bookChapterCatalog);
}
