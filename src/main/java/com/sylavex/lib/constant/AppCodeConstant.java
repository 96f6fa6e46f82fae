/*
 * Maps string app codes to UI sets, the white theme, the anchor version and the private-letter
 * flag. Each array lists the codes in one group, and each check method scans one array, so a code
 * can pass several checks at once: FJTAJY_CODE ("10017") is in WHITE_THEME_ARRAY, SIXTH_UI_ARRAY
 * and EIGHTH_UI_ARRAY. MessageDialogFragment passes the build's app code from AppBuildConfig and
 * branches on the results.
 */
package com.sylavex.lib.constant;

/**
 * 描述：版本号常量
 */
public class AppCodeConstant {

    /**
     * Codes are compared as exact strings, so " 12000" never matches "12000"; two names that
     * shared one value would act as the same code in every array.
     */
    public static final String TAMYJY_APP_CODE = "12000";
    public static final String FJPHY_APP_CODE = "12001";
    public static final String BDYYJY_APP_CODE = "12002";
    public static final String FJMYH_APP_CODE = "11000";
    public static final String FJCRMY_APP_CODE = "11001";
    public static final String TCMYMA_CODE = "13000";
    public static final String AILIAN_APP_CODE = "10014";
    public static final String TCMAYH_APP_CODE = "10010";

    public static final String MI_LIAO_CODE = "10008";
    public static final String MO_LIAO_CODE = "10009";
    public static final String SHENG_QU = "10003";
    public static final String TCAY_CODE = "10004";
    public static final String AI_YUE = "10006";

    public static final String FJTAJY_CODE = "10017";
    public static final String TCMA_CODE = "10019";

    /**
     * FJCRMY_CODE ("10018") and FJCRMY_APP_CODE ("11001") differ in value: FIRST_APP_CODE_ARRAY
     * holds the latter and SIXTH_UI_ARRAY the former.
     */
    public static final String FJCRMY_CODE = "10018";
    public static final String FJTL_CODE = "10020";

    public static final String TAYJ_CODE = "10021";
    public static final String ANCHOR_CODE = "99999";  //主播版

    /**
     * 第一套:UI数组 1/N
     **/
    public static final String[] FIRST_APP_CODE_ARRAY = new String[]{TCMAYH_APP_CODE, FJCRMY_APP_CODE};

    /**
     * 第二套:UI数组  2/N
     **/
    public static final String[] SECOND_APP_CODE_ARRAY = new String[]{TAMYJY_APP_CODE,
            FJPHY_APP_CODE,
            BDYYJY_APP_CODE,
            FJMYH_APP_CODE};

    /**
     * 第三套:UI数组  3/N
     **/
    public static final String[] THIRD_APP_CODE_ARRAY = new String[]{MO_LIAO_CODE,
            TCMYMA_CODE};


    /**
     * 特殊的UI版本(白色风格)数组
     **/
    public static final String[] WHITE_THEME_ARRAY = new String[]{AI_YUE,
            SHENG_QU,
            FJTAJY_CODE,
            TCMA_CODE,
            FJTL_CODE,
            TAYJ_CODE};

    /** 6/N版本 **/
    public static final String[] SIXTH_UI_ARRAY = new String[]{FJTAJY_CODE,
            FJCRMY_CODE, TCMA_CODE
    };

    /** 7/N版本 **/
    public static final String[] SEVENTH_UI_ARRAY = new String[]{FJTL_CODE};


    /** 8/N版本 **/
    public static final String[] EIGHTH_UI_ARRAY = new String[]{AI_YUE, TAYJ_CODE, FJTAJY_CODE};

    /** 主播版 **/
    public static final String[] ANCHOR_VERSION_ARRAY = new String[]{ANCHOR_CODE};

    /**
     * 有私信字段
     **/
    public static final String[] HAS_LETTER_ARRAY = new String[]{AI_YUE, TAYJ_CODE};

    /**
     * 判断是否在第一套装中
     **/
    public static boolean isContainFirstAppcode(String appcode) {
        // equals is called on the array entry, never on appcode, so a null appcode returns false
        // without throwing. For example, "10010" (TCMAYH_APP_CODE) matches the first entry and the
        // loop stops, while "10018" matches nothing and returns false.
        boolean isContains = false;
        for (String ary : FIRST_APP_CODE_ARRAY) {
            if (ary.equals(appcode)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * 判断是否在第二套装中
     */
    public static boolean isContainSecondAppcode(String appcode) {
        // "11000" (FJMYH_APP_CODE) is the last entry, so all four entries are compared before true
        // comes back.
        boolean isContains = false;
        for (String ary : SECOND_APP_CODE_ARRAY) {
            if (ary.equals(appcode)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }


    /**
     * 判断是否在第三套装中
     */
    public static boolean isContainThirdAppcode(String appcode) {
        boolean isContains = false;
        for (String ary : THIRD_APP_CODE_ARRAY) {
            if (ary.equals(appcode)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }


    /**
     * 判断是否属于白色风格的版本
     */
    public static boolean isBelongWhiteTheme(String appcode) {
        // SHENG_QU ("10003") returns true here but false from the sixth, seventh and eighth
        // checks.
        boolean isBelong = false;
        for (String themeAppcode : WHITE_THEME_ARRAY) {
            if (themeAppcode.equals(appcode)) {
                isBelong = true;
                break;
            }
        }
        return isBelong;
    }

    /** 判断是否属于第六套界面版本 **/
    public static boolean isBelongSixthUI(String appcode) {
        // "10018" (FJCRMY_CODE) is in this set and in no other numbered set.
        boolean isBelong = false;
        for (String eighth : SIXTH_UI_ARRAY) {
            if (eighth.equals(appcode)) {
                isBelong = true;
                break;
            }
        }
        return isBelong;
    }

    /** 判断是否属于第七套界面版本 **/
    public static boolean isBelongSeventhUI(String appcode) {
        boolean isBelong = false;
        for (String seventh : SEVENTH_UI_ARRAY) {
            if (seventh.equals(appcode)) {
                isBelong = true;
                break;
            }
        }
        return isBelong;
    }


    /** 判断是否属于第八套界面版本 **/
    public static boolean isBelongEighthUI(String appcode) {
        // Shares FJTAJY_CODE with SIXTH_UI_ARRAY, so "10017" passes both checks; callers that test
        // several sets set precedence by the order of their tests.
        boolean isBelong = false;
        for (String eighth : EIGHTH_UI_ARRAY) {
            if (eighth.equals(appcode)) {
                isBelong = true;
                break;
            }
        }
        return isBelong;
    }

    /** 判断是否属于主播版本 **/
    public static boolean isBelongAnchorVersion(String appcode) {
        // Only ANCHOR_CODE ("99999") returns true.
        boolean isBelong = false;
        for (String seventh : ANCHOR_VERSION_ARRAY) {
            if (seventh.equals(appcode)) {
                isBelong = true;
                break;
            }
        }
        return isBelong;
    }


    /** 有私信相关 0无 1有 **/
    public static int isHasLetter(String appcode) {
        // Returns an int, not a boolean: 1 for AI_YUE ("10006") or TAYJ_CODE ("10021"), and 0 for
        // any other code, null included.
        int isBelong = 0;
        for (String id : HAS_LETTER_ARRAY) {
            if (id.equals(appcode)) {
                isBelong = 1;
                break;
            }
        }
        return isBelong;
    }


}
