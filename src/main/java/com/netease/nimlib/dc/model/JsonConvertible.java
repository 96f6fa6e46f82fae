/*
 * Contract for model objects that render themselves as a JSON object.
 */
package com.netease.nimlib.dc.model;

import org.json.JSONObject;

public interface JsonConvertible {

    JSONObject convertToJsonObject();
}
