package com.ixderen.read.noveltells.newreader.bean;

import com.ixderen.read.noveltells.bean.ChapterItem;

import java.util.List;

/**
 * A book's chapter list. chapter_list is null when the list could not be loaded.
 */
public class BookChapterCatalog {
    public String name;
    public String cover;
    public int chapter_count;
    public List<ChapterItem> chapter_list;
}
