// Stand-in for the host app's paging views: pages of a catalog's children.
package com.telmerex.view.paginatorListView;

import android.content.Context;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

public class CatalogPaginator extends Paginator {
    private final long resId;
    private final int resType;

    public CatalogPaginator(Context context, List<ResBase> list, long resId, int resType, int pageSize) {
        super(context, list, pageSize);
        this.resId = resId;
        this.resType = resType;
    }

    @Override
    protected void send(int page, QuietHandler handler) {
        CmdGetCatalog cmd = new CmdGetCatalog();
        cmd.request.resId = resId;
        cmd.request.resType = resType;
        cmd.request.pageNum = page;
        cmd.request.maxRows = pageSize;
        NetworkManager.getInstance().connector(context, cmd, handler);
    }

    @Override
    protected void onPage(Object cmdObj) {
        CmdGetCatalog cmd = (CmdGetCatalog) cmdObj;
        pageLoaded(cmd, cmd.request.pageNum, cmd.response.resList, cmd.response.totalRows);
    }
}
