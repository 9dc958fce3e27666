// Stand-in for the host app's network layer: the server's result code ("0" = ok) and notice.
package com.telmerex.net.imusic;

public class ResponseHeader {
    public String resCode;
    public String resInfo;
}
