package unnamed;

import com.sylavex.lib.okgoutils.utils.EncryptUtils;

/** Signs the request headers: the MD5 of their values stitched in key order. */
public class SignUtil {
    public static String sign(String stitched) {
        return EncryptUtils.getMd5(stitched);
    }
}
