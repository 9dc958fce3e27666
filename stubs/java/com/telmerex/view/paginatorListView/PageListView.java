// Stand-in for the host app's paging views: a list that loads the first page of its paginator and
// the next one when scrolled to the end while more remain, with a footer that tells the state.
package com.telmerex.view.paginatorListView;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class PageListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView footer;
    private Paginator paginator;
    private AbsListView.OnScrollListener secondListener;
    /** After a failed page only the user's next scroll asks again. */
    private boolean failed;

    public PageListView(Context context) {
        super(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
        notifyFooter();
    }

    public void setPaginator(Paginator paginator) {
        this.paginator = paginator;
        paginator.addOnLoadPageListener(new Paginator.OnLoadPageListener() {
            public void loadOnPageFinished(Object cmdObj) {
                notifyFooter();
            }

            public void loadOnPageError(Object cmdObj) {
                failed = true;
                footer.setText("加载失败");
            }
        });
        paginator.request(paginator.getNextPage());
        notifyFooter();
    }

    public void setOnSecondScrollListener(AbsListView.OnScrollListener listener) {
        secondListener = listener;
    }

    public void notifyFooter() {
        if (paginator == null) {
            footer.setText("");
        } else if (paginator.isLoading()) {
            footer.setText("加载中...");
        } else {
            footer.setText(paginator.hasMore() ? "加载更多" : "");
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        failed = false;
        if (secondListener != null) {
            secondListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (secondListener != null) {
            secondListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !failed && paginator != null && !paginator.isLoading() && paginator.hasMore()) {
            paginator.request(paginator.getNextPage());
            notifyFooter();
        }
    }
}
