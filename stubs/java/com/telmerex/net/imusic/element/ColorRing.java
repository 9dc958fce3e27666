// Stand-in for the host app's server elements: a colour ring (ring-back tone), with what it allows.
package com.telmerex.net.imusic.element;

public class ColorRing extends FlaggedRes {
}
