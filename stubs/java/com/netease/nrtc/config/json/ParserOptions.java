// Stand-in for NetEase NRTC's ParserOptions: settings of a config JSON parser (none are read).
package com.netease.nrtc.config.json;

public class ParserOptions {
}
