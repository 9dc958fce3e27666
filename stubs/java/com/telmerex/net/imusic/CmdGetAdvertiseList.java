// Stand-in for the host app's network layer: the "get_advertise_list" command of the music server.
package com.telmerex.net.imusic;

import com.telmerex.net.ICommand;
import com.telmerex.net.imusic.element.Advertise;

import java.util.List;

public class CmdGetAdvertiseList implements ICommand {
    public static final String cmdId = "get_advertise_list";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long catalogId;
    }

    public static class Response extends ResponseHeader {
        public List<Advertise> result;
    }
}
