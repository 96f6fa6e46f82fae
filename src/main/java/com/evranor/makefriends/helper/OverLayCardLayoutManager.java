package com.evranor.makefriends.helper;

import android.content.Context;

/**
 * The swipe-card stack layout (com.mcxtzhang...OverLayCardLayoutManager), made from a context as the screens do.
 */
public class OverLayCardLayoutManager extends com.mcxtzhang.layoutmanager.swipecard.OverLayCardLayoutManager {

    public OverLayCardLayoutManager(Context context) {
    }
}
