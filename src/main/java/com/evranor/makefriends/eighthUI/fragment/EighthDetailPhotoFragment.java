/*
 * Loads one user's detail record from "/v1/ta/detail" and shows up to four of their photos in a
 * two-column grid. It uses the id and source read from the host activity's intent extras. The view
 * lookups in initData must run before initViews attaches the click listener and before
 * initListeners starts the request, because both use those fields. detailInfo is set only by a
 * successful response; the photo tap handler and the "more" handler both read its photo list
 * afterwards. When the user has no photos, the cover picture is added to that list and shown
 * alone.
 */
package com.evranor.makefriends.eighthUI.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.adapter.FirstDetailAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.eighthUI.activity.PhotoAndVideoListActivity;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述:详情页中的相册信息
 */

public class EighthDetailPhotoFragment extends BaseFragment {
    private View rootView;

    //相册相关
    private FirstDetailAdapter photoAdapter;
    private RecyclerView photoRecycler;
    private LinearLayout emptyVideoLayout;
    private TextView moreText;
    private TaDetailInfo detailInfo;//详情页对象

    //用户信息
    private String userId;
    /**
     * A value of "2" makes the request send the id under the key "yunxinAccid"; any other value,
     * including null, sends it as "id".
     */
    private String source;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_white_detail_short_video, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle extras) {
        super.initData(extras);
        photoRecycler = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        emptyVideoLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_video);
        moreText = (TextView) rootView.findViewById(R.id.tv_more);
    }

    @Override
    public void initViews() {
        super.initViews();
        moreText.setOnClickListener(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Reads the host activity's intent extras, not this fragment's arguments; without extras
        // no request is made and the grid stays unfilled.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("id");
            source = bundle.getString("from");
            loadDetail(userId);
        }
    }

    /**
     * 获取详情页数据
     */
    private void loadDetail(String id) {
        Map<String, String> actionMap = new ArrayMap<>();
        if ("2".equals(source))
            actionMap.put("yunxinAccid", id);
        else
            actionMap.put("id", id);
        OkGoUtils.doStringPostRequest(getActivity(), actionMap, "/v1/ta/detail", this.hashCode(), new NetResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                detailInfo = GsonFactory.fromJson(jsonData, TaDetailInfo.class);
                if (detailInfo != null) {
                    // An empty photo list gets the cover picture appended in place, so the pager
                    // and the "more" screen later see that one picture as the user's photos.
                    if (detailInfo.getPhotos().size() == 0) {
                        //显示默认的头像
                        detailInfo.getPhotos().add(detailInfo.getCoverPic());
                        moreText.setVisibility(View.GONE);
                        showPhotos(detailInfo.getPhotos());
                    } else {
                        photoRecycler.setVisibility(View.VISIBLE);
                        emptyVideoLayout.setVisibility(View.GONE);
                        // With more than four photos only the first four are shown and "more" is
                        // made visible; e.g. with 7 photos, indices 0 to 3 are copied and the loop
                        // stops at index 4.
                        if (detailInfo.getPhotos().size() > 4) {
                            List<String> list = new ArrayList<>();
                            moreText.setVisibility(View.VISIBLE);
                            for (int i = 0; i < detailInfo.getPhotos().size(); i++) {
                                if (i < 4) {
                                    list.add(detailInfo.getPhotos().get(i).toString());
                                } else if (i == 4)
                                    break;
                            }
                            showPhotos(list);
                        } else
                            showPhotos(detailInfo.getPhotos());
                    }
                }
            }

            @Override
            public void onFail(String error, String msg) {

            }
        });
    }

    /**
     * 显示照片列表
     */
    private void showPhotos(List<String> imgList) {
        // The adapter is built once with the list from the first call; later calls only notify it,
        // so it keeps the list it was built with.
        if (photoAdapter == null) {
            photoAdapter = new FirstDetailAdapter(true, R.layout.item_detail_photo, imgList);
            // Two columns, so four photos fill two rows.
            photoRecycler.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            photoRecycler.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
        // Set on every call, replacing any earlier listener.
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewClickUtil.singleClick()) {
                    // Passing true gives the pager the full photo list; the grid shows the first
                    // photos in the same order, so the tapped position indexes that list directly.
                    showPhotoPager(position, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                //更多视频和图片
                ArrayList<String> list = new ArrayList<>();
                // Copies the whole photo list, including a cover picture added when the list was
                // empty.
                list.addAll(detailInfo.getPhotos());
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("photolist", list);
                getBaseActivity().openActivity(PhotoAndVideoListActivity.class, bundle);
                break;
        }
    }

    /**
     * 显示PhotoPager
     *
     * @param position 点击了哪一个
     * @param isMore   是否显示全部照片
     */
    private void showPhotoPager(int position, boolean isMore) {
        ArrayList<String> list = new ArrayList<>();
        // With isMore false only the first three photos are taken; e.g. with 5 photos, indices 0,
        // 1 and 2. An empty or null list opens the pager with no images.
        if (detailInfo.getPhotos() != null && detailInfo.getPhotos().size() != 0) {
            if (isMore)
                list.addAll(detailInfo.getPhotos());
            else {
                for (int i = 0; i < detailInfo.getPhotos().size(); i++) {
                    if (i < 3) {
                        list.add(detailInfo.getPhotos().get(i).toString());
                    } else if (i == 3)
                        break;
                }
            }
        }
        // The same list serves as both large and small image URLs, saving is disabled, and the
        // pager opens at the tapped position.
        new PhotoPagerConfig.Builder(getActivity())
                .setBigImageUrls(list)
                .setSmallImageUrls(list)
                .setSavaImage(false)
                .setPosition(position)
                .setOpenDownAnimate(true)
                .build();
    }


}
