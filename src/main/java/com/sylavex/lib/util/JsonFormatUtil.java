/*
 * Pretty-prints a JSON string character by character, breaking lines after opening brackets and
 * commas and indenting with one tab per nesting level.
 */
package com.sylavex.lib.util;

public class JsonFormatUtil {
    /**
     * 格式化json
     */
    public static String format(String json) {

        StringBuffer result = new StringBuffer();

        // Current nesting depth: raised after each { or [ and lowered before each } or ].
        int level = 0;

        for (int index = 0; index < json.length(); index++) {

            char ch = json.charAt(index);

            // Indentation is added lazily: when the last output character is a newline and depth
            // is above zero, tabs go in before the next character. Depth above zero means an
            // opener was already appended, so result is never empty here. Example: {"a":1} becomes
            // {, newline, tab, "a":1, newline, }.
            if (level > 0
                    && '\n' == result.charAt(result.length() - 1)) {
                result.append(getLevelStr(level));
            }
            switch (ch) {
                case '{':
                case '[':
                    result.append(ch + "\n");
                    level++;
                    break;
                case ',':
                    result.append(ch + "\n");
                    break;
                // The closer goes on its own line, and level is lowered before indenting, so }
                // lines up with its matching {.
                case '}':
                case ']':
                    result.append("\n");
                    level--;
                    result.append(getLevelStr(level));
                    result.append(ch);
                    break;
                default:
                    result.append(ch);
                    break;
            }
        }
        return result.toString();
    }

    /**
     * 按层级生成对应数量的制表符缩进
     */
    private static String getLevelStr(int level) {
        // Zero or negative levels give an empty string, e.g. when closers outnumber openers.
        StringBuffer levelStr = new StringBuffer();
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }

}
