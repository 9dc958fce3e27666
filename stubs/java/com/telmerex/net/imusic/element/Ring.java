// Stand-in for the host app's server elements: a song, with what it allows.
package com.telmerex.net.imusic.element;

public class Ring extends FlaggedRes {
}
