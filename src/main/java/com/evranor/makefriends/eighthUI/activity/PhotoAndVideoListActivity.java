/*
 * Shows a list of image URLs, passed in the "photolist" intent extra, as a two-column grid.
 * Tapping a cell opens a full-screen image pager at that index. The return button finishes the
 * activity.
 */
package com.evranor.makefriends.eighthUI.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.FirstDetailAdapter;
import com.evranor.makefriends.base.BaseNoFloatBallActivity;
import com.ql.tcma.R;

import java.util.ArrayList;

public class PhotoAndVideoListActivity extends BaseNoFloatBallActivity {

    private RecyclerView recyclerView;
    private FirstDetailAdapter adapter;
    private LinearLayout llReturn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_and_video_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_friends);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("相册");
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is bound and the grid stays without an adapter.
        if (bundle!=null) {
            ArrayList<String> photolist = bundle.getStringArrayList("photolist");
            showPhotoList(photolist);
        }
    }

    private void showPhotoList(ArrayList<String> photos) {
        // The adapter is created on the first call. Later calls only refresh the existing adapter,
        // so a different list passed in later is not shown.
        if (adapter == null) {
            adapter = new FirstDetailAdapter(true,R.layout.item_detail_photo,photos);
            recyclerView.setLayoutManager(new GridLayoutManager(this,2));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The click listener is set again on every call. The tapped position is passed to
        // openPhotoPager unchanged.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewClickUtil.singleClick()) {
                    openPhotoPager(photos,position,true);
                }
            }
        });
    }

    private void openPhotoPager(ArrayList<String> imgs,int position,boolean isOpenAll) {
        ArrayList<String> inlineimgs = new ArrayList<>();
        // With isOpenAll true, every URL is passed. Otherwise only the first three are, so five
        // URLs give indices 0, 1 and 2. A null or empty list leaves inlineimgs empty, and the
        // pager is still built.
        if (imgs != null && imgs.size() != 0) {
            if (isOpenAll) {
                inlineimgs.addAll(imgs);
            } else {
                for (int i = 0; i < imgs.size(); i++) {
                    if (i < 3) {
                        inlineimgs.add(imgs.get(i).toString());
                    } else if (i == 3) {
                        break;
                    }
                }
            }
        }
        new PhotoPagerConfig.Builder(this)
                .setBigImageUrls(inlineimgs)//大图片url
                .setSmallImageUrls(inlineimgs)//小图片url
                .setSavaImage(false)//是否需要保存图片
                .setPosition(position)//打开第几张图片
                .setOpenDownAnimate(true)
                .build();
    }
}
