package com.galtelor.loaderdozer;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Page-by-page loading for a RecyclerView. When the list is scrolled near its end, and no page is
 * on its way and the last page has not come yet, the next page is asked for through
 * PaginationListener.pageToCall. The screen reports each page with setIsScrolled(false) and
 * stopPagination(number of items received), and may give the server's total with setTotalRecords.
 */
public class Pagination {

    /** Items from the end of the list at which the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 2;

    private final int initialPageNumber;
    private final int defaultPageSize;
    private final PaginationListener paginationListener;

    private int currentPage;
    /** True while a page is on its way (or paging is held back by the screen). */
    private boolean isScrolled;
    private boolean isLastPage;
    private int totalRecords = -1;

    public interface PaginationListener {
        void pageToCall(int pageNumber, int pageSize);
    }

    public Pagination(int initialPageNumber, int defaultPageSize, RecyclerView recyclerView, PaginationListener paginationListener) {
        this.initialPageNumber = initialPageNumber;
        this.defaultPageSize = defaultPageSize;
        this.paginationListener = paginationListener;
        this.currentPage = initialPageNumber;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager is read here because screens set it when the first page
                // arrives. GridLayoutManager is a LinearLayoutManager too.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 - VISIBLE_THRESHOLD) {
                    loadNextPage();
                }
            }
        });
    }

    /** Starts over: page initialPageNumber is asked for at once. */
    public void setDefaultValues() {
        currentPage = initialPageNumber;
        isLastPage = false;
        totalRecords = -1;
        isScrolled = true;
        paginationListener.pageToCall(currentPage, defaultPageSize);
    }

    public int getInitialPageNumber() {
        return initialPageNumber;
    }

    public int getDefaultPageSize() {
        return defaultPageSize;
    }

    public void setIsScrolled(boolean isScrolled) {
        this.isScrolled = isScrolled;
    }

    /** Ends paging when a page brought fewer than a page's worth of items. */
    public void stopPagination(int itemsReceived) {
        if (itemsReceived < defaultPageSize) {
            isLastPage = true;
        }
    }

    /** Ends paging once the pages asked for cover total. */
    public void setTotalRecords(int total) {
        totalRecords = total;
        if ((long) currentPage * defaultPageSize >= totalRecords) {
            isLastPage = true;
        }
    }

    private void loadNextPage() {
        if (isScrolled || isLastPage) {
            return;
        }
        if (totalRecords >= 0 && (long) currentPage * defaultPageSize >= totalRecords) {
            isLastPage = true;
            return;
        }
        isScrolled = true;
        currentPage++;
        paginationListener.pageToCall(currentPage, defaultPageSize);
    }
}
