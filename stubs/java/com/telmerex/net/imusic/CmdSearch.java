// Stand-in for the host app's network layer: the "search" command of the music server.
package com.telmerex.net.imusic;

import com.telmerex.net.ICommand;
import com.telmerex.net.imusic.element.ResBase;

import java.util.List;

public class CmdSearch implements ICommand {
    public static final String cmdId = "search";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int searchType;
        public String searchKey;
        public int pageNum;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<ResBase> resList;
        public int totalRows;
    }
}
