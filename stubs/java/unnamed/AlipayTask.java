// Stand-in for the Alipay SDK's pay task (PayTask): no payment service here, so every payment ends as cancelled by
// the user (resultStatus 6001), unpaid.
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AlipayTask {
    public AlipayTask(Activity activity) {
    }

    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
