package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * A list of beans as a JSON array, for the form fields that carry lists.
 */
public class ListToJson {

    public static JSONArray toJsonArray(List<?> list) {
        return (JSONArray) JSON.toJSON(list);
    }
}
