/*
 * Lets the user pick one image, uploads it, and sends it with the typed text to
 * "/v1/textChat/imageYijian". The add tile opens PictureSelector. A MediaHolder received on the
 * EventBus replaces selectedMedia and refreshes the grid. Send calls uploadMedia: for each entry
 * with a path it fetches signing data from "/v1/upyun/getSignData", uploads the file through
 * UpaiyunUploader, and records each success in uploadedPhotos; when the success count reaches the
 * expected total, submitImages posts the first record. A loading dialog stays up for the whole
 * chain and is dismissed on each failure path and at the end. EventBus registration starts in
 * onCreateView and ends in dismissDialog or onDestroyView.
 */
package unnamed;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.bean.EditorPhotoBean;
import com.evranor.makefriends.bean.OneKeyVoiceChatInfo;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnchorImageDialog extends DialogFragment implements View.OnClickListener {
    private Context context;
    private EditText sayHiInput;
    private TextView sendButton;
    private RecyclerView pictureRecycler;
    private GridImageAdapter pictureAdapter;
    private int pictureStyle;
    private LoadingDialog2 loadingDialog;

    /**
     * The adapter holds this same list object; when an event arrives, the field is swapped for the
     * holder's list and the adapter is given the new reference.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Both this list and uploadedCount are reset at the start of every uploadMedia call, so a
     * retry after a failed upload starts from empty.
     */
    private List<EditorPhotoBean> uploadedPhotos = new ArrayList<>();
    private int uploadedCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        UserInfoManager.setIsShowOneKeyMatch(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_one_key_send_picture, null);
        sayHiInput = (EditText) view.findViewById(R.id.et_say_hi);
        sendButton = (TextView) view.findViewById(R.id.tv_send_say_hi);
        pictureStyle = R.style.picture_default_style;
        pictureRecycler = (RecyclerView) view.findViewById(R.id.rv_picture_recycler);
        // A two-column vertical grid shows the picked image.
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(context,
                2, GridLayoutManager.VERTICAL, false);
        pictureRecycler.setLayoutManager(manager);
        pictureAdapter = new GridImageAdapter(context, addPhotoListener);
        pictureAdapter.setList(selectedMedia);
        // One slot matches maxSelectNum(1) in the picker, so the grid offers at most one image.
        pictureAdapter.setMaxSelectNum(1);
        pictureRecycler.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {
                // Guards against clicks while nothing is selected, so get(position) never runs on
                // an empty list.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    switch (PictureMimeType.getMimeType(media.getPictureType())) {
                        default:
                            break;
                    }
                }
            }
        });

        sendButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    isBack = true;
                }
                return isBack;
            }
        });

        // Registered after the view is built; both unregister sites check isRegistered first, so
        // whichever runs second does nothing.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MediaHolder holder) {
        // A null holder or a null list leaves the current selection and grid unchanged.
        if (holder != null) {
            if (holder.getMediaList() != null) {
                selectedMedia = holder.getMediaList();
                pictureAdapter.setList(selectedMedia);
                pictureAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            // Nothing is uploaded until at least one image is picked; a toast asks for one first.
            if (selectedMedia.size() == 0)
                MessageUtils.showToast("请先上传图片");
            else
                uploadMedia(selectedMedia);
        }
    }

    private GridImageAdapter.OnAddClickListener addPhotoListener = new GridImageAdapter.OnAddClickListener() {
        // Opens the picker for images only: at most one image, selection mode 2, and 188 as the
        // request code given to forResult.
        @Override
        public void onAddClick() {
            // 进入相册
            PictureSelector.create(getActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .selectionMode(2)
                    .forResult(188);
        }
    };

    private void submitImages(List<EditorPhotoBean> images) {
        Map<String, String> params = new ArrayMap<>();
        params.put("text", sayHiInput.getText().toString());
        // Only the first uploaded record is sent, serialized as JSON. This is reached only after
        // at least one upload succeeded, so index 0 exists.
        params.put("image", JSON.toJSONString(images.get(0)).toString());

        OkGoUtils.doStringPostRequest(context, params, "/v1/textChat/imageYijian", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String data) {
                OneKeyVoiceChatInfo oneKeyVoiceChatInfo = GsonFactory.fromJson(data, OneKeyVoiceChatInfo.class);
                EventBus.getDefault()
                        .post(new SpaceTimeImgMessageEvent(oneKeyVoiceChatInfo.getSpaceTime()));
                // The loading dialog is dismissed before the main dialog closes, both on success
                // and on failure.
                loadingDialog.dismiss();
                dismissDialog();
                MessageUtils.showToast("图片消息发送成功，请静等回复");
            }

            @Override
            public void onFail(String errorCode, String errorDesc) {
                loadingDialog.dismiss();
                dismissDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Restores the one-key-match flag whenever the view is destroyed. dismissDialog here only
        // unregisters, so the flag depends on this method.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        UserInfoManager.setIsShowOneKeyMatch(true);
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // If super.show throws IllegalStateException, it is swallowed and the dialog is not
            // shown.
            super.show(manager, tag);
        } catch (IllegalStateException e) {

        }
    }

    public void dismissDialog() {
        // Only acts while the host activity exists and is not finishing; it unregisters from the
        // EventBus before dismissing with state loss allowed.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            super.dismissAllowingStateLoss();
        }
    }

    private void uploadMedia(final List<LocalMedia> images) {
        // A new loading dialog is made on every send. The upload, signing and submit callbacks all
        // dismiss this field.
        loadingDialog = new LoadingDialog2(getActivity(), R.style.AsyncTaskDialog);
        loadingDialog.show();
        uploadedCount = 0;
        uploadedPhotos.clear();
        // The final submit fires only when uploadedCount equals this value, so it has to match the
        // number of entries that this loop uploads.
        final int expectedCount = FileUtil.countWithPath(images);

        for (int i = 0; i < images.size(); i++) {
            // Entries with an empty path are skipped, and no request is made for them.
            if (!TextUtils.isEmpty(images.get(i).getPath())) {
                final LocalMedia localMedia = images.get(i);
                // The loop values are copied into finals because the callbacks run later and need
                // this entry's index, media and file.
                final int index = i;
                final File file = new File(images.get(i).getPath());
                // The generated name, with a .png suffix, is the save key under /ta2/ and also
                // becomes the record's URL tail and text.
                final String fileName = FileUtil.getTenFileName() + "." + "png";
                Map<String, String> params = new ArrayMap<>();
                params.put("method", "POST");
                params.put("uri", "/mf-image");
                params.put("saveKey", "/ta2/" + fileName);
                // The file's MD5 goes into the signing request; it is computed again later for the
                // photo record.
                params.put("contentMd5", FileUtil.getFileMD5(file));

                OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        final UpaiyunInfo upaiyunInfo = GsonFactory.fromJson(data, UpaiyunInfo.class);

                        UpaiyunUploader.getInstance().upload(file, upaiyunInfo.getPolicy(), upaiyunInfo.getOperator(), upaiyunInfo.getSign(), new UploadCallback() {
                            @Override
                            public void onComplete(boolean isCompleted, String result) {
                                synchronized (this) {
                                    if (isCompleted) {
                                        uploadedCount++;
                                        EditorPhotoBean editorPhotoBean = new EditorPhotoBean();
                                        // The URL joins the dir returned by the signing call with
                                        // the file name; for example, dir "a" and name "b.png"
                                        // give "/a/b.png".
                                        editorPhotoBean.setUrl("/" + upaiyunInfo.getDir() + "/" + fileName);
                                        editorPhotoBean.setText(fileName);
                                        // File.length() returns a long; it is cast to int here.
                                        editorPhotoBean.setSize((int) file.length());
                                        editorPhotoBean.setMd5(FileUtil.getFileMD5(file));
                                        editorPhotoBean.setExt("jpg");
                                        editorPhotoBean.setWidth(localMedia.getWidth());
                                        editorPhotoBean.setHeight(localMedia.getHeight());

                                        uploadedPhotos.add(editorPhotoBean);
                                        L.v("动态图片", "上传第" + index + "张图片成功" + uploadedCount);

                                        // With one image the expected count is 1: the first
                                        // success raises the count to 1, which matches, so the
                                        // count resets to 0 and the send goes out once.
                                        if (uploadedCount == expectedCount) {
                                            uploadedCount = 0;
                                            submitImages(uploadedPhotos);
                                        }
                                    } else {
                                        L.v("PersoninfoActivity", "上传图片结果" + result);
                                        // A failed upload only shows a toast and hides the loading
                                        // dialog. The dialog stays open, so pressing send again
                                        // restarts the whole chain.
                                        MessageUtils.showToast(getString(R.string.uploading_image_failed));
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        }, new UploadProgressListener() {
                            @Override
                            public void onProgress(long progress, long total) {
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorCode, String errorDesc) {
                        // If fetching the signing data fails, this file is never uploaded, so the
                        // count cannot reach the expected total and no submit happens for this
                        // send.
                        MessageUtils.showToast(getString(R.string.uploading_image_failed));
                        loadingDialog.dismiss();
                    }
                });
            }

        }
    }
}
