// Stand-in for Matisse's MimeType (com.zhihu.matisse): the kinds a picker may offer.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    VIDEO;

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }
}
