package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
<<<<<<< HEAD
 * A list of beans as a JSON array, for the form fields that carry lists.
=======
 * Turns a list (of strings or beans) into a JSON array, as the upload forms send it.
>>>>>>> main
 */
public class ListToJson {

    public static JSONArray toJsonArray(List<?> list) {
        return (JSONArray) JSON.toJSON(list);
    }
}
