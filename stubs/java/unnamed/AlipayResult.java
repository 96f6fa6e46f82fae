// Stand-in for the Alipay SDK's pay result reader: the answer map of AlipayTask.pay, as one string for the server.
package unnamed;

import java.util.Map;

public class AlipayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public AlipayResult(Map<String, String> answer) {
        resultStatus = answer.get("resultStatus");
        result = answer.get("result");
        memo = answer.get("memo");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
