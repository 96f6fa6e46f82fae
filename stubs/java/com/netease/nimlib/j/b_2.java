// Stand-in for NetEase NIM SDK's log (shrunk name j.b_2): A writes an info line.
package com.netease.nimlib.j;

import android.util.Log;

public final class b_2 {
    public static void A(String msg) {
        Log.i("NIM", msg);
    }
}
