// Stand-in for the host app's paging views: loads a list page by page (pages counted from 0) into
// the caller's list and tells its listeners.
package com.telmerex.view.paginatorListView;

import android.content.Context;

import com.telmerex.net.ICommand;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.ResBase;

import java.util.ArrayList;
import java.util.List;

public abstract class Paginator {
    public interface OnLoadPageListener {
        void loadOnPageFinished(Object cmdObj);

        void loadOnPageError(Object cmdObj);
    }

    protected final Context context;
    protected final List<ResBase> list;
    protected final int pageSize;
    private final List<OnLoadPageListener> listeners = new ArrayList<OnLoadPageListener>();
    private int nextPage;
    private int loadedRows;
    private int totalRows = -1;
    private boolean loading;

    protected Paginator(Context context, List<ResBase> list, int pageSize) {
        this.context = context;
        this.list = list;
        this.pageSize = pageSize;
    }

    public void addOnLoadPageListener(OnLoadPageListener listener) {
        listeners.add(listener);
    }

    public void request(int page) {
        if (loading) {
            return;
        }
        loading = true;
        send(page, new QuietHandler(context) {
            @Override
            protected void networkEnd(Object cmdObj) {
                loading = false;
                onPage(cmdObj);
            }

            @Override
            protected boolean networkNotConnectivity(ICommand cmdObj) {
                pageFailed(cmdObj);
                return false;
            }

            @Override
            protected void networkError(Object cmdObj, String resCode, String resInfo) {
                pageFailed(cmdObj);
            }
        });
    }

    private void pageFailed(Object cmdObj) {
        loading = false;
        for (OnLoadPageListener listener : new ArrayList<OnLoadPageListener>(listeners)) {
            listener.loadOnPageError(cmdObj);
        }
    }

    /** Appends a loaded page and tells the listeners. */
    protected void pageLoaded(Object cmdObj, int page, List<ResBase> rows, int total) {
        if (rows != null) {
            list.addAll(rows);
            loadedRows += rows.size();
        }
        nextPage = page + 1;
        totalRows = rows == null || rows.size() < pageSize ? loadedRows : total;
        for (OnLoadPageListener listener : new ArrayList<OnLoadPageListener>(listeners)) {
            listener.loadOnPageFinished(cmdObj);
        }
    }

    public boolean hasMore() {
        return totalRows < 0 || loadedRows < totalRows;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getNextPage() {
        return nextPage;
    }

    /** Sends the command for page; handler hears the answer. */
    protected abstract void send(int page, QuietHandler handler);

    /** Reads the answered command and calls pageLoaded. */
    protected abstract void onPage(Object cmdObj);
}
