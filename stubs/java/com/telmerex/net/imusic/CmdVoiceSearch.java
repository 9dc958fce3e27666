// Stand-in for the host app's network layer: the "voice_search" command of the music server.
package com.telmerex.net.imusic;

import com.telmerex.net.ICommand;

import java.io.File;

public class CmdVoiceSearch implements ICommand {
    public static final String cmdId = "voice_search";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int voiceType;
        public int pageNum;
        public int maxRows;
        public File voiceData;
    }

    public static class Response extends ResponseHeader {
        public String searchKey;
    }
}
