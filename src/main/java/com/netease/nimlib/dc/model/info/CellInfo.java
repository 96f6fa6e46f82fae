package com.netease.nimlib.dc.model.info;

import com.netease.nimlib.dc.model.JsonConvertible;

import unnamed.JsonException;
import unnamed.JsonObjectReader;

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
    public final JsonObjectReader convertToJsonObject() {
        JsonObjectReader jsonObject = new JsonObjectReader();
        try {
            jsonObject.put("cell_id", cellId);
            jsonObject.put("lac", lac);
            jsonObject.put("strength", strength);
        } catch (JsonException e) {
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
