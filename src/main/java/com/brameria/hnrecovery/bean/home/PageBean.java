/*
 * Holds paging state as a current page and a page size; only the current page can be read back,
 * and both are 0 until set.
 */
package com.brameria.hnrecovery.bean.home;

public class PageBean {
    private int currentPage;
    private int pageSize;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
