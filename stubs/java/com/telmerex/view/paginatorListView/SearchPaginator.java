// Stand-in for the host app's paging views: pages of a keyword search.
package com.telmerex.view.paginatorListView;

import android.content.Context;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdSearch;
import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

public class SearchPaginator extends Paginator {
    private final int searchType;
    private final String searchKey;

    public SearchPaginator(Context context, List<ResBase> list, int searchType, String searchKey, int pageSize) {
        super(context, list, pageSize);
        this.searchType = searchType;
        this.searchKey = searchKey;
    }

    @Override
    protected void send(int page, QuietHandler handler) {
        CmdSearch cmd = new CmdSearch();
        cmd.request.searchType = searchType;
        cmd.request.searchKey = searchKey;
        cmd.request.pageNum = page;
        cmd.request.maxRows = pageSize;
        NetworkManager.getInstance().connector(context, cmd, handler);
    }

    @Override
    protected void onPage(Object cmdObj) {
        CmdSearch cmd = (CmdSearch) cmdObj;
        pageLoaded(cmd, cmd.request.pageNum, cmd.response.resList, cmd.response.totalRows);
    }
}
