// Stand-in for the host app's network layer: the "hot_word_query" command of the music server.
package com.telmerex.net.imusic;

import com.telmerex.net.ICommand;

import java.util.List;

public class CmdHotWordQuery implements ICommand {
    public static final String cmdId = "hot_word_query";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String keyword;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<String> result;
    }
}
