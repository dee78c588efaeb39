/*
 * Builds a success body whose data holds one page of items, the number of pages and the total
 * count. Jackson writes the nested Data through its public getters as items, pages and total.
 */
package com.example.new_test_lab.controller.response;

import java.util.List;

/**
 * Success body for a page of items, with the number of pages and the total count.
 */
public class ListResponse<T> extends BaseResponse {

    /**
     * The status is set here, so each ListResponse goes out as success.
     */
    public ListResponse(List<T> items, int pages, int total) {
        super(new Data<>(items, pages, total));
        this.setSuccessStatus();
    }

    private static class Data<T> {
        private final List<T> items;
        private final int pages;
        private final int total;

        private Data(List<T> items, int pages, int total) {
            this.items = items;
            this.pages = pages;
            this.total = total;
        }

        public List<T> getItems() {
            return items;
        }

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }
    }
}
