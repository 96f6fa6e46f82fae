package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.evranor.makefriends.bean.ComMaterModel;
import com.sylavex.lib.util.FileUtil;

import java.io.File;
import java.util.HashMap;

/**
 * Material items for the message helper: an item filled from a local media file, and a video's first frame.
 */
public class MaterialUtil {

    public static ComMaterModel a(Context context, String localPath) {
        ComMaterModel item = new ComMaterModel();
        File file = new File(localPath);
        item.setLocalUrl(localPath);
        item.setSize(String.valueOf(file.length()));
        item.setMd5(FileUtil.getFileMD5(file));
        item.setExt(FileUtil.getExtensionName(localPath));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(localPath);
            item.setWidth(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            item.setHeight(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            item.setDur(ms == null ? null : String.valueOf(Long.parseLong(ms) / 1000));
        } catch (RuntimeException e) {
            // not a media file the retriever knows: size and md5 only
        } finally {
            release(retriever);
        }
        return item;
    }

    public static Bitmap a(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing held
        }
    }
}
