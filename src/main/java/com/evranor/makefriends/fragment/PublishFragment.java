/*
 * Lets the user write a post, attach up to nine gallery images and submit it. Images come back
 * from the picker through onActivityResult with request code 188, replace selectedMedia and are
 * redrawn by GridImageAdapter, which also lets a tapped image be previewed. Submitting checks a
 * stored login flag and non-empty text. It then shows a loading dialog for two seconds through
 * handler, and afterwards clears the form and shows a success toast.
 */
package com.evranor.makefriends.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.GridImageAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.helper.FullyGridLayoutManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.PictureSelector;

public class PublishFragment extends BaseFragment {
    private View rootView;
    private LinearLayout returnLayout;
    private TextView titleText, rightTitleText;
    private EditText contentEdit;
    private RecyclerView recyclerView;
    private GridImageAdapter imageAdapter;
    /**
     * Theme passed to the picture preview. It is set in initData.
     */
    private int pictureStyle;

    private LoadingDialog loadingDialog;
    /**
     * Runs the delayed submit step. onDestroyView clears its queue so the step cannot touch views
     * after they are gone.
     */
    private Handler handler = new Handler();

    /**
     * The adapter shows this list. onActivityResult replaces the reference with the picker result,
     * and the submit step clears it.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * The cap handed to GridImageAdapter.
     */
    private int maxSelectCount = 9;
    private GridImageAdapter.OnAddClickListener addPictureListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // Opens the image-only gallery. The result arrives in onActivityResult under request
            // code 188.
            PictureSelector.create(PublishFragment.this)
                    .openGallery(PictureMimeType.ofImage())
                    .forResult(188);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_publish, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        returnLayout = (LinearLayout) rootView.findViewById(R.id.ll_return);
        returnLayout.setVisibility(View.GONE);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        contentEdit = (EditText) rootView.findViewById(R.id.et_publish);
        rightTitleText = (TextView) rootView.findViewById(R.id.tv_right_title);
        rightTitleText.setText("提交");
        pictureStyle = R.style.picture_default_style;

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Four columns per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getBaseActivity(), 4, 1, false);
        recyclerView.setLayoutManager(manager);
        imageAdapter = new GridImageAdapter(getBaseActivity(), addPictureListener);
        imageAdapter.setList(selectedMedia);
        imageAdapter.setMaxSelectNum(maxSelectCount);
        recyclerView.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Guards against a tap while no media is selected.
                if (selectedMedia.size() > 0) {
                    LocalMedia media = selectedMedia.get(position);
                    String pictureType = media.getPictureType();
                    // Only media whose type maps to 1 opens the preview. Other types ignore the
                    // tap.
                    switch (PictureMimeType.getMimeType(pictureType)) {
                        case 1:
                            PictureSelector.create(PublishFragment.this)
                                    .themeStyle(pictureStyle)
                                    .externalPicturePreview(position, selectedMedia);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Replaces the whole selection with what the picker returned. It does not
                    // merge with earlier picks.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectedMedia) {
                    }
                    imageAdapter.setList(selectedMedia);
                    imageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        titleText.setText("发布");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightTitleText.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Drops any pending submit step before the views are destroyed, and dismisses a dialog
        // that may still be showing.
        handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroyView();
    }

    public static PublishFragment newInstance() {
        PublishFragment publishFragment = new PublishFragment();
        return publishFragment;
    }

    @Override
    public void onClick(View v) {
        // Submitting requires the stored "auditloginstate" to equal "success". A missing or
        // different value only asks the user to log in.
        String auditLoginState = SPUtil.getString(getBaseActivity(), "auditloginstate");
        if (auditLoginState != null && auditLoginState.equals("success")) {
            // Empty text stops the submit before the loading dialog appears.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                ToastUtils.showSafeToast(getBaseActivity(), "请输入这一刻你想说的内容");
            } else {
                loadingDialog = LoadingDialogFactory.create(getBaseActivity());
                loadingDialog.show();
                // After 2000 ms, dismisses the loading dialog, clears the text and selected
                // images, and reports that the post awaits review.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        contentEdit.setText("");
                        selectedMedia.clear();
                        imageAdapter.setList(selectedMedia);
                        imageAdapter.notifyDataSetChanged();
                        ToastUtils.showSafeToast(getBaseActivity(), "提交成功，等待审核通过");
                    }
                }, 2000);
            }
        } else {
            ToastUtils.showSafeToast(getBaseActivity(), "请先登录");
        }

    }
}
