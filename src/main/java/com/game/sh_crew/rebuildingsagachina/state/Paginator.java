/*
 * Keeps a full item list and a reusable page list, and works out each page's slice from the
 * 1-based page number and pageSize. Subclasses fill items and pageSize, then call showFirstPage.
 * nextPage and previousPage move page by one and refill pageItems in place.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import java.util.List;

/**
 * リストからページネーションする機能を提供します。
 *
 */
public class Paginator {

    /** 全件です。 */
    protected List items = null;

    protected List pageItems = null;

    /** ページ番号です。1開始です。 */
    protected int page = 1;

    /** １ページあたりの件数です。 */
    protected int pageSize = 0;

    public List getItems() {
        return items;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 次ページのリストを取得する
     *
     */
    public List nextPage() {
        // pageItems is cleared and reused, so a list returned earlier changes with every call.
        pageItems.clear();
        page++;

        int pageIndex = page - 1;
        // For example, pageSize 10 at page 3 gives start 20 and end min(30, size); with 25 items
        // the page holds indices 20 to 24.
        int start = pageSize * pageIndex;
        int end = (pageSize + start > items.size()) ? items.size() : pageSize + start;

        Logger.log("start = " + start + " end = " + end);
        for (int i = start; i < end; i++) {
            pageItems.add(items.get(i));
        }

        return pageItems;
    }

    /**
     * 前ページのリストを取得する
     *
     */
    public List previousPage() {
        pageItems.clear();
        // Callers must be past page 1. From page 1, page becomes 0 and start becomes -pageSize.
        page--;

        int pageIndex = page - 1;
        int start = pageSize * pageIndex;
        int end = (pageSize + start > items.size()) ? items.size() : pageSize + start;

        Logger.log("start = " + start + " end = " + end);
        for (int i = start; i < end; i++) {
            pageItems.add(items.get(i));
        }

        return pageItems;
    }

    /**
     * 最初のページを表す
     *
     */
    public void showFirstPage() {
        this.pageItems.clear();
        // Takes the first min(size, pageSize) items and leaves page unchanged.
        int end = (items.size() < pageSize) ? items.size() : pageSize;
        for (int i = 0; i < end; i++) {
            pageItems.add(items.get(i));
        }
    }

    public List getPageItems() {
        return pageItems;
    }

    public int getTotalCount() {
        return items.size();
    }
}
