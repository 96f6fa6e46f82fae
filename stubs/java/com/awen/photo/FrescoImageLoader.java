// Stand-in for awen PhotoPick's FrescoImageLoader (com.awen.photo): the photo pager of this stand-in loads through
// Glide, which needs no set-up, so init has nothing to do.
package com.awen.photo;

import android.app.Application;

public final class FrescoImageLoader {
    public static void init(Application application) {
    }
}
