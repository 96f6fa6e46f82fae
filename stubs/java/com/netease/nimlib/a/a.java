// Stand-in for NetEase NIM SDK's local anti-spam matcher (shrunk name a): checks a text against the keywords
// of one operate type (1 replace them with "*", 2 block locally, 3 let the server decide); match 2 = regex.
package com.netease.nimlib.a;

import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;

import java.util.List;
import java.util.regex.Pattern;

final class a {
    private final int op;
    private final List<d.a> keys;

    a(int op, List<d.a> keys) {
        this.op = op;
        this.keys = keys;
    }

    LocalAntiSpamResult a(String text, String audioPath) {
        if (text == null) {
            return null;
        }
        String result = text;
        for (d.a key : keys) {
            Pattern pattern = Pattern.compile(key.b() == 2 ? key.a() : Pattern.quote(key.a()));
            if (pattern.matcher(result).find()) {
                if (op != 1) {
                    return new LocalAntiSpamResult(op, text);
                }
                result = pattern.matcher(result).replaceAll("*");
            }
        }
        return result.equals(text) ? null : new LocalAntiSpamResult(op, result);
    }
}
