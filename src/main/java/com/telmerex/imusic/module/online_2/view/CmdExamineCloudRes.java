/*
 * Describes the "examine_cloud_res" command, sent as a POST. Its request adds a song byte array to
 * the standard request header, and its response holds only the standard header fields.
 */
package com.telmerex.imusic.module.online_2.view;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdExamineCloudRes {
    public static final String cmdId = "examine_cloud_res";
    public static final String reqMethod = "POST";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public byte[] song;
    }

    public static class Response extends ResponseHeader {

    }
}
