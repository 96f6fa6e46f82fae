package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * Turns a list (of strings or beans) into a JSON array, as the upload forms send it.
 */
public class ListToJson {

    public static JSONArray toJsonArray(List<?> list) {
        return (JSONArray) JSON.toJSON(list);
    }
}
