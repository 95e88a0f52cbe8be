package com.ixderen.read.noveltells.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the reader hands to the correction page (intent extra "readercorrectbean"): the selected
 * text, the correction tags offered for the book, and the book and chapter ids.
 */
public class ReaderCorrectBean implements Serializable {

    private String showText;
    private List<BookFinishTipBean.RecoverTag> recover_tag;
    private String book_id;
    private String chapter_id;

    public ReaderCorrectBean(String showText, List<BookFinishTipBean.RecoverTag> recover_tag, String book_id, String chapter_id) {
        this.showText = showText;
        this.recover_tag = recover_tag;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
    }

    public String getShowText() {
        return showText;
    }

    public List<BookFinishTipBean.RecoverTag> getRecover_tag() {
        return recover_tag;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }
}
