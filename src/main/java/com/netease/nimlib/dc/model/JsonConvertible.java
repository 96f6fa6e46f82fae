package com.netease.nimlib.dc.model;

import unnamed.JsonObjectReader;

public interface JsonConvertible {

    JsonObjectReader convertToJsonObject();
}
