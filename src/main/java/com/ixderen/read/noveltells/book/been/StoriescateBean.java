/*
 * Read-only response holder: its fields are only filled from outside and exposed through getters.
 * Each CategoryListDTO gives one category its id, display name and cover, and book_list carries
 * the books.
 */
package com.ixderen.read.noveltells.book.been;

import java.util.List;

/**
 * Category page data (StoreApiLibUtils.requestCategoryList): the category tabs and one page of the
 * selected category's books.
 */
public class StoriescateBean {

    private List<CategoryListDTO> category_list;
    /**
     * May be null if the response carries no book list; callers check before use.
     */
    private StroreBookcLable book_list;

    public List<CategoryListDTO> getCategory_list() {
        return category_list;
    }

    public StroreBookcLable getBook_list() {
        return book_list;
    }

    public static class CategoryListDTO {

        private String cat;
        private String cat_name;
        private String cover;

        public String getCat() {
            return cat;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getCover() {
            return cover;
        }
    }
}
