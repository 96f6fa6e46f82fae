/*
 * Holds a list of LocalMedia. The default constructor starts with an empty list, and the other
 * stores the given list reference as it is.
 */
package unnamed;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有媒体信息的实体类
 **/
public class MediaHolder {
    private List<LocalMedia> mediaList = new ArrayList<>();

    public MediaHolder() {

    }

    public MediaHolder(List<LocalMedia> holdList) {
        this.mediaList = holdList;
    }

    public List<LocalMedia> getMediaList() {
        return mediaList;
    }

}
