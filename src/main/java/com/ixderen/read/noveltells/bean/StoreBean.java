package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Store page data (StoreApiLibUtils.requestStoreData): search hint, category tabs, banners, the
 * shelves (labels) and, on load-more pages, a plain book list. Serializable because the store tab
 * hands it to its first page through fragment arguments.
 */
public class StoreBean implements Serializable {

    private String search_text;
    private ArrayList<CategoryBean> category;
    private List<BannerItemStore> banner;
    private List<StroreBookcLable> label;
    private List<StroreBookcLable.Book> list;
    private int current_page;
    private int total_page;

    public String getSearch_text() {
        return search_text;
    }

    public ArrayList<CategoryBean> getCategory() {
        return category;
    }

    public List<BannerItemStore> getBanner() {
        return banner;
    }

    public List<StroreBookcLable> getLabel() {
        return label;
    }

    public void setLabel(List<StroreBookcLable> label) {
        this.label = label;
    }

    public List<StroreBookcLable.Book> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }
}
