package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.evranor.makefriends.bean.ComMaterModel;
import com.sylavex.lib.util.FileUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Describes a local media file for upload: its path, MD5, size and, for a video, its width, height and length;
 * reads a video's first frame from its URL.
 */
public class MaterialUtil {

    public static ComMaterModel getMaterModel(Context context, String localPath) {
        File file = new File(localPath);
        ComMaterModel model = new ComMaterModel();
        model.setLocalUrl(localPath);
        model.setMd5(FileUtil.getFileMD5(file));
        model.setSize(file.length() + "");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            model.setWidth(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            model.setHeight(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            model.setDur(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            // not a media file the retriever can read: path, MD5 and size only
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return model;
    }

    public static Bitmap getFirstFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            return frame;
        } catch (Exception e) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            return null;
        }
    }
}
