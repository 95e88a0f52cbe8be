package com.ixderen.read.noveltells.bean;

import java.io.Serializable;

/**
 * One store category tab. Serializable because it travels inside a StoreBean in fragment
 * arguments.
 */
public class CategoryBean implements Serializable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
