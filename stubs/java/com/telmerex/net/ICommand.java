// Stand-in for the host app's network layer: a command sent to the music server.
package com.telmerex.net;

public interface ICommand {
}
