// Stand-in for the host app's network layer: fields every request carries.
package com.telmerex.net.imusic;

public class RequestHeader {
    public String userId;
}
