/*
 * Carries a cell's location area code, cell id and signal strength as ints and serializes them
 * into a JSON object for the data model.
 */
package com.netease.nimlib.dc.model.info;

import com.netease.nimlib.dc.model.JsonConvertible;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfo implements JsonConvertible {

    private int lac;
    private int cellId;
    private int strength;

    CellInfo(int lac, int cellId, int strength) {
        this.lac = lac;
        this.cellId = cellId;
        this.strength = strength;
    }

    @Override
    public final JSONObject convertToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSON key is cell_id, while toString labels the same value cid.
            jsonObject.put("cell_id", cellId);
            jsonObject.put("lac", lac);
            // All three values are ints, so they appear as JSON numbers.
            jsonObject.put("strength", strength);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public final String toString() {
        return "CellInfo{" +
                "lac=" + lac +
                ", cid=" + cellId +
                ", strength=" + strength +
                '}';
    }
}
