// Stand-in for PictureSelector 2.x's picker screen (com.luck.picture.lib): opens the system document picker (with the
// camera beside it when asked), copies the chosen files into the app's temporary files (java.io.tmpdir, the app's cache
// on Android) under a short path, as a phone's gallery paths are, and returns them in the result intent.
// Also plays a video or audio file for PictureSelector.externalPictureVideo / externalPictureAudio.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.VideoView;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    static final String MIME = "mime", MAX = "max", CAMERA = "camera", VIDEO = "video", RESULT = "selectList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String video = getIntent().getStringExtra(VIDEO);
        if (video != null) {
            VideoView view = new VideoView(this);
            setContentView(view);
            view.setVideoPath(video);
            view.start();
            return;
        }
        if (savedInstanceState != null) {
            return;
        }
        int mime = getIntent().getIntExtra(MIME, PictureMimeType.ofAll());
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(PictureMimeType.intentType(mime))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(MAX, 1) > 1);
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            Intent camera = new Intent(mime == PictureMimeType.ofVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            pick = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<LocalMedia> list = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            try {
                ClipData clip = data.getClipData();
                int max = getIntent().getIntExtra(MAX, 1);
                if (clip != null) {
                    // Files past the maximum are dropped without notice, since the system picker
                    // cannot cap the count the way the library's own gallery grid does.
                    for (int i = 0; i < clip.getItemCount() && i < max; i++) {
                        list.add(copy(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    list.add(copy(data.getData()));
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    // a camera photo without an output file comes back as a bitmap
                    File file = newFile(".jpg");
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    list.add(describe(file, "image/jpeg"));
                }
            } catch (IOException e) {
                list.clear();
            }
        }
        setResult(list.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putExtra(RESULT, list));
        finish();
    }

    private LocalMedia copy(Uri uri) throws IOException {
        String type = getContentResolver().getType(uri);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        } else {
            ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        }
        File file = newFile(ext == null || ext.isEmpty() ? "" : "." + ext);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return describe(file, type == null ? "image/jpeg" : type);
    }

    private static File newFile(String ext) throws IOException {
        return File.createTempFile("picture", ext);
    }

    private static LocalMedia describe(File file, String type) throws IOException {
        long duration = 0;
        int width = 0, height = 0;
        if (PictureMimeType.getMimeType(type) == PictureMimeType.ofImage()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            width = options.outWidth;
            height = options.outHeight;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (RuntimeException e) {
                // not a readable media file: its length and size stay unknown (0)
            } finally {
                retriever.release();
            }
        }
        return new LocalMedia(file.getPath(), type, duration, Math.max(width, 0), Math.max(height, 0));
    }

    private static long number(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
