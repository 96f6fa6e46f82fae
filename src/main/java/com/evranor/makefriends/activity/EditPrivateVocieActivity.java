/*
 * Records a short voice clip, plays it back, uploads it to cloud storage and registers it with the
 * server as the user's "audio" material; it can also show or delete the voice already saved. On
 * start, initViews loads the saved clip's URL and duration. Pressing the submit button opens a
 * dialog and starts MediaRecorder through setStatusBarTheme; releasing it calls stopRecording, and
 * a RecordTimer decides whether the clip was long enough. The save button runs uploadVoice, which
 * gets signed upload data, uploads the file and then calls submitVoiceInfo. recordFile, recorder,
 * recordStartTime and minDurationReached are shared across these steps, so they must run in that
 * order.
 */
package com.evranor.makefriends.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.FileUtil;
import com.sylavex.lib.util.L;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.ComMaterModel;
import com.evranor.makefriends.bean.UpaiyunInfo;
import com.ql.tcma.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.LoadingDialog2;
import unnamed.ListToJson;
import unnamed.UpaiyunUploader;
import unnamed.UploadCallback;
import unnamed.UploadProgressListener;
import unnamed.VoicePermissionHelper;

public class EditPrivateVocieActivity extends BaseActivity implements View.OnClickListener {

    private TextView saveButton;
    private TextView submitButton;
    /**
     * Set by createRecordFile each time recording starts; playVoice prefers it over voiceUrl, and
     * the save button uploads it.
     */
    private File recordFile;
    private RelativeLayout voiceLayout;
    private ImageView playImage;
    private TextView timeText;
    private MediaRecorder recorder;
    private AlertDialog recordDialog;
    /**
     * Wall-clock start of the current recording, in milliseconds; stopRecording subtracts it from
     * the current time to get the displayed duration.
     */
    private long recordStartTime;
    /**
     * Set to true by RecordTimer.onFinish one second after recording starts; stopRecording reads
     * it to decide whether to offer the clip for submission.
     */
    private boolean minDurationReached;
    private RecordTimer recordTimer;
    /**
     * Cleared and refilled with exactly one model on every submitVoiceInfo call before it is
     * serialised.
     */
    private List<ComMaterModel> materials;
    /**
     * URL of the voice already saved on the server; playVoice uses it only when there is no
     * non-empty local recording.
     */
    private String voiceUrl;
    private LoadingDialog2 uploadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_voice);
        // Permission request results come back through onRequestPermissionsResult, which hands
        // them to the same helper.
        VoicePermissionHelper.checkPermissions(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        saveButton = (TextView) findViewById(R.id.tv_save_person_data);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        voiceLayout = (RelativeLayout) findViewById(R.id.rl_voice);
        timeText = (TextView) findViewById(R.id.tv_voice_time);
        playImage = (ImageView) findViewById(R.id.iv_play_voice);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.edit_voice));
        materials = new ArrayList<>();
        showLoading();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "audio");
        // Fetches the saved audio material; only the first model in the returned list is used, and
        // the voice row stays hidden when the list is null or empty.
        OkGoUtils.doStringPostRequest(getApplicationContext(), params,
                "/v1/messageHelper/getSelfEditedData", hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response)  {
                        List<ComMaterModel> models = JSONArray.parseArray(response, ComMaterModel.class);
                        if(models != null && models.size() != 0) {
                            voiceUrl = models.get(0).getUrl();
                            if(!TextUtils.isEmpty(models.get(0).getDur())) {
                                timeText.setText(models.get(0).getDur());
                            }
                            voiceLayout.setVisibility(View.VISIBLE);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onFail(String failCode, String failMsg) {
                        hideLoading();
                    }
                });
    }


    @Override
    public void setReturnListener() {
        super.setReturnListener();
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        playImage.setOnClickListener(this);
        // A long press on the play icon asks for confirmation and then deletes the saved voice on
        // the server.
        playImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteConfirm();
                return true;
            }
        });
        // Press-and-hold recording: ACTION_DOWN shows the dialog and starts the recorder, and
        // ACTION_UP ends the gesture.
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showRecordingDialog();
                        // Runs after the dialog is shown so the dialog is on screen even when a
                        // missing permission sends the user to settings instead of recording.
                        setStatusBarTheme();
                        submitButton.setBackgroundColor(ContextCompat.getColor(EditPrivateVocieActivity.this, R.color.color_DCDCDC));
                        submitButton.setText("松开结束");
                        break;
                    case MotionEvent.ACTION_UP:
                        // getY is relative to the button's top edge, so a release above the button
                        // gives a negative value; for example, y = -80 gives 80 > 50.
                        float dy = event.getY();
                        // Released more than 50px above the button: close the dialog and discard the recording
                        if(0.f - dy > 50.f) {
                            if(recordDialog != null && recordDialog.isShowing()) {
                                recordDialog.dismiss();
                                submitButton.setBackgroundColor(ContextCompat.getColor(EditPrivateVocieActivity.this, R.color.toolbar_bg));
                                submitButton.setText("长按上传语音");
                            }
                            releaseRecorder();
                            break;
                        }
                        if(recordDialog != null && recordDialog.isShowing()) {
                            recordDialog.dismiss();
                        }
                        submitButton.setBackgroundColor(ContextCompat.getColor(EditPrivateVocieActivity.this, R.color.toolbar_bg));
                        submitButton.setText("长按上传语音");
                        // A normal release restores the button and then stops the recorder;
                        // stopRecording also decides whether the clip counts as long enough.
                        stopRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        event.getY();
                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, so this listener receives ACTION_UP and the
                // button's click listener is never invoked by touches.
                return true;
            }
        });
    }

    private void showDeleteConfirm() {
        new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {
                deleteVoice();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(@NonNull DialogInterface dialog, int which) {

            }
        }).setCancelable(false).setMessage(getString(R.string.sure_delete_voice)).show();
    }

    /**
     * Clears the saved voice by submitting the "audio" type with empty content, then closes the
     * screen on success.
     */
    private void deleteVoice() {
        showLoading();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", "audio");
        params.put("content", "");
        OkGoUtils.doStringPostRequest(this, params, "/v1/messageHelper/submit",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        ToastUtils.showSafeToast(EditPrivateVocieActivity.this, getString(R.string.delete_success));
                        finish();
                    }

                    @Override
                    public void onFail(String failCode, String failMsg) {
                        hideLoading();
                        ToastUtils.showSafeToast(EditPrivateVocieActivity.this, getString(R.string.delete_failed));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_voice:
                L.v("EditPrivate", "点击播放了音频按钮");
                playVoice();
                break;
            case R.id.tv_save_person_data:
                // Uploads the local recording; the save button becomes visible only after
                // stopRecording accepts a clip, so recordFile is normally set by then.
                uploadVoice(recordFile.getAbsolutePath());
                break;
            default:
                break;
        }
    }

    /**
     * Plays the local recording when it exists and has bytes; otherwise it streams voiceUrl; with
     * neither, nothing plays. Each call creates a new MediaPlayer.
     */
    private void playVoice() {
        L.v("EditPrivate", "点击播放了音频");
        MediaPlayer player;
        if(recordFile != null && recordFile.length() != 0) {
            player = newPlayer();
            try {
                player.setDataSource(recordFile.getAbsolutePath());
                player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                return;
            }
            player.start();
        }else {
            if(!TextUtils.isEmpty(voiceUrl)) {
                L.v("EditPrivate", "音频地址" + voiceUrl);
                Uri uri = Uri.parse(voiceUrl);
                player = newPlayer();
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                try {
                    player.setDataSource(this, uri);
                    player.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    player.release();
                }
            }
        }

    }

    /**
     * Checks the microphone, read and write permissions in that order; the first one missing shows
     * a toast and opens the app settings list instead of recording. If all are granted, it
     * configures MPEG-4/AAC recording into a new file and starts it.
     */
    public void setStatusBarTheme() {
        PackageManager pm = getPackageManager();
        boolean permission_record = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.RECORD_AUDIO", this.getPackageName()));
        boolean permission_read = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.READ_EXTERNAL_STORAGE", this.getPackageName()));
        boolean permission_write = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", this.getPackageName()));
        if (!permission_record) {
            ToastUtils.showSafeToast(getApplicationContext(), "没有麦克风权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        } else if (!permission_read) {
            ToastUtils.showSafeToast(getApplicationContext(), "没有读写权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        } else if (!permission_write) {
            ToastUtils.showSafeToast(getApplicationContext(), "没有读写权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            startActivity(intent);
        } else {
            // The recorder is created only when none exists; stopRecording releases it and sets it
            // to null, so each recording normally gets a fresh instance.
            if(recorder == null) {
                recorder = new MediaRecorder();
            }
            try {
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Must run before setOutputFile, because it assigns the recordFile that the next
                // line reads.
                createRecordFile();
                recorder.setOutputFile(recordFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();
                // The start time is taken only after start() succeeds; a failure in any setup step
                // leaves it and the timer unset.
                recordStartTime = System.currentTimeMillis();

                // A single one-second countdown; when it finishes, the recording is treated as
                // long enough.
                minDurationReached = false;
                if (recordTimer != null) {
                    recordTimer.cancel();
                }
                recordTimer = new RecordTimer(1000, 1000);
                recordTimer.start();
            } catch (IllegalStateException e) {
                onRecordStartFailed(e);
            } catch (IOException e) {
                onRecordStartFailed(e);
            }
        }
    }

    /**
     * Shows a borderless recording dialog with a custom layout; the content view is set after
     * show() so the dialog's window exists.
     */
    private void showRecordingDialog() {
        recordDialog = new AlertDialog.Builder(this, R.style.dialog_voice).create();
        recordDialog.show();
        recordDialog.getWindow().setContentView(R.layout.dialog_voice);
        recordDialog.getWindow().setGravity(Gravity.CENTER);
        recordDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Creates the "voice" folder under external storage if needed and points recordFile at a new
     * file there named after the current time in milliseconds, for example 1500000000000.aac.
     */
    private void createRecordFile() {
        File dest = new File(Environment.getExternalStorageDirectory() + File.separator + "voice/");
        if (!dest.exists()) {
            dest.mkdirs();
        }
        try {
            recordFile = new File(dest, System.currentTimeMillis() + ".aac");
        } catch (Exception e) {
            e.printStackTrace();
        }
        L.v("EditPrivate", "mRecord" + recordFile.getAbsolutePath());
    }

    /**
     * Below the minimum duration it only shows a toast; otherwise it shows the save button
     * labelled for submission, shows the voice row and writes the elapsed whole seconds. In both
     * cases it stops and releases the recorder.
     */
    public void stopRecording() {
        if(!minDurationReached) {
            ToastUtils.showSafeToast(getApplicationContext(), "录制时间太短，请重新录制");
        }else {
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText("提交");
            voiceLayout.setVisibility(View.VISIBLE);
            // Integer division drops the fraction, so 4,700 ms elapsed is shown as "4s".
            long time = (System.currentTimeMillis() - recordStartTime) / 1000;
            timeText.setText(time + "s");
        }
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            recorder.release();
            recorder = null;
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private MediaPlayer newPlayer() {
        MediaPlayer player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        return player;
    }

    private void releaseRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.reset();
        }
        recorder.release();
        recorder = null;
    }

    private void onRecordStartFailed(Exception e) {
        e.printStackTrace();
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        minDurationReached = false;
        releaseRecorder();
    }

    public void onRecordCleanup() {
    }

    /**
     * Shows a long toast and opens the app settings list.
     */
    public void showPermissionTip() {
        Toast.makeText(this, "没有权限将无法正常使用", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VoicePermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * Asks the server to sign an upload for the given save key and file MD5, uploads the file with
     * the returned policy, operator and signature, and on success calls submitVoiceInfo. Any
     * failure dismisses the dialog and shows an upload-failed toast.
     */
    private void uploadVoice(String filePath) {
        uploadDialog = new LoadingDialog2(this, R.style.AsyncTaskDialog);
        uploadDialog.show();
        final File file = new File(filePath);
        // The generated name is used both in the signed save key and later in the URL sent to
        // submitVoiceInfo, so the two must match.
        final String saveName = FileUtil.getTenFileName() + ".aac";
        final String md5 =  FileUtil.getFileMD5(file);
        final long size = file.length();
        Map<String, String> param = new ArrayMap<>();
        param.put("method", "POST");
        param.put("uri", "/mf-av");
        param.put("fileType", "audio");
        param.put("saveKey", "/ta2/audio/"+saveName);
        param.put("contentMd5", md5);
        OkGoUtils.doStringPostRequest(this, param, "/v1/upyun/getSignData", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(final String response) {
                final UpaiyunInfo info = GsonFactory.fromJson(response, UpaiyunInfo.class);
                UpaiyunUploader.getInstance().upload(file, info.getPolicy(), info.getOperator(), info.getSign(), new UploadCallback() {
                    @Override
                    public void onComplete(boolean success, String result) {
                        if (success) {
                            // The loading dialog stays open here; submitVoiceInfo dismisses it
                            // when the final submit finishes.
                            submitVoiceInfo(info.getDir(), saveName, md5, size);
                        } else {
                            L.v("MineFragment", "上传图片结果" + result);
                            uploadDialog.dismiss();
                            ToastUtils.showSafeToast(EditPrivateVocieActivity.this, getString(R.string.uploading_failed));
                        }
                    }
                }, new UploadProgressListener() {
                    @Override
                    public void onProgress(long pInfo, long size) {

                    }
                });
            }

            @Override
            public void onFail(String failCode, String failMsg) {
                uploadDialog.dismiss();
                ToastUtils.showSafeToast(EditPrivateVocieActivity.this, getString(R.string.uploading_failed));
            }
        });

    }

    /**
     * Builds a single material record for the uploaded file and submits it as a JSON array under
     * type "audio", replacing the saved content. On success it closes the screen.
     */
    private void submitVoiceInfo(String dir, String saveName, String md5, long size) {
        materials.clear();
        ComMaterModel model = new ComMaterModel();
        // With dir "d" and saveName "x.aac", the stored URL is "/d/x.aac".
        model.setUrl("/"+dir + "/" + saveName);
        model.setExt("aac");
        String time = timeText.getText().toString();
        if(!TextUtils.isEmpty(time)) {
            // The duration is sent exactly as displayed, unit included, for example "4s".
            time = time.substring(0, time.length());
        }
        model.setDur(time);
        model.setMd5(md5);
        model.setSize("" + size);
        model.setHeight("");
        model.setWidth("");
        materials.add(model);
        JSONArray array = ListToJson.toJsonArray(materials);
        Map<String, String> param = new ArrayMap<>();
        param.put("type", "audio");
        param.put("content", array.toString());
        OkGoUtils.doStringPostRequest(this, param, "/v1/messageHelper/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                uploadDialog.dismiss();
                ToastUtils.showSafeToast(EditPrivateVocieActivity.this, getString(R.string.uploading_success));
                finish();
            }

            @Override
            public void onFail(String failCode, String failMsg) {
                uploadDialog.dismiss();
                ToastUtils.showSafeToast(EditPrivateVocieActivity.this, getString(R.string.uploading_failed));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(recorder != null) {
            releaseRecorder();
        }
    }

    /** Marks the recording as long enough once it has run for the timer's duration. */
    class RecordTimer extends CountDownTimer {

        public RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // No other code sets this flag back to false.
            minDurationReached = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

    }
}
