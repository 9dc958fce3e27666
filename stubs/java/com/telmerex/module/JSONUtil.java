// Stand-in for the host app's module framework: the framework's name for the same JSON helpers.
package com.telmerex.module;

public class JSONUtil extends com.telmerex.util.JSONUtil {
}
