// Stand-in for the host app's network layer: the "user_authorize" command of the music server.
package com.telmerex.net.imusic;

import com.telmerex.net.ICommand;
import com.telmerex.net.imusic.element.Catalog;

import java.util.List;

public class CmdUserAuthorize implements ICommand {
    public static final String cmdId = "user_authorize";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String imsi;
    }

    public static class Response extends ResponseHeader {
        public List<Catalog> topCatalogs;
    }
}
