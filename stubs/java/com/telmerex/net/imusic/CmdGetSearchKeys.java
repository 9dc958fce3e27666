// Stand-in for the host app's network layer: the "get_search_keys" command of the music server.
package com.telmerex.net.imusic;

import com.telmerex.net.ICommand;

import java.util.List;

public class CmdGetSearchKeys implements ICommand {
    public static final String cmdId = "get_search_keys";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {

    }

    public static class Response extends ResponseHeader {
        public List<String> searchKindList;
    }
}
