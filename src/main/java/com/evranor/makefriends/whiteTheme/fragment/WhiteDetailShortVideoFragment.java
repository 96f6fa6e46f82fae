/*
 * Shows another user's short videos in a two-column grid, or an empty placeholder when there are
 * none. initListeners reads "id" and "from" from the hosting activity's intent extras and passes
 * the id to loadTaDetail, which posts to /v1/ta/detail. On success, the parsed detail's video list
 * either reveals the empty layout or goes to showVideos, which builds the adapter once and later
 * only refreshes it. Tapping a video that has a non-empty URL opens VideoPlayActivity with that
 * URL under "video_path". The network callbacks use the views that initData looks up, so those
 * lookups must already have run.
 */
package com.evranor.makefriends.whiteTheme.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.TaDetailInfo;
import com.evranor.makefriends.sixthUI.activity.VideoPlayActivity;
import com.evranor.makefriends.whiteTheme.adapter.WhiteDetailShortVideoAdapter;
import com.ql.tcma.R;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：他人详情=短视频频道
 */

public class WhiteDetailShortVideoFragment extends BaseFragment {

    private View rootView;
    private LinearLayout emptyLayout;
    private RecyclerView recyclerView;
    /**
     * Holds the most recently parsed detail response; each successful load replaces it.
     */
    private TaDetailInfo taDetailInfo;
    /**
     * Both values come from the activity's intent extras; fromSource decides which request key the
     * id is sent under.
     */
    private String targetId;
    private WhiteDetailShortVideoAdapter videoAdapter;
    private String fromSource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_white_detail_short_video, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // rootView is assigned in onCreateView, so these lookups depend on that having run first.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_friends);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_video);
    }

    @Override
    public void initViews() {
        super.initViews();

    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Extras are read from the activity's intent, not from fragment arguments. With no extras,
        // no request is made and both views keep the visibility set in the layout.
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null){

            targetId = bundle.getString("id");

            fromSource = bundle.getString("from");

            loadTaDetail(targetId);
        }
    }

    private void loadTaDetail(String id) {

        // Choosing the key, for example: from "2" with id "abc" sends {yunxinAccid: abc}, while
        // any other from value sends {id: abc}. Calling equals on the literal also covers a null
        // fromSource.
        Map<String,String> makeFriendsMap = new ArrayMap<>();
        //根据来源决定按云信accid还是按id查询
        if("2".equals(fromSource)){

            makeFriendsMap.put("yunxinAccid",id);
        }else{

            makeFriendsMap.put("id",id);

        }
        OkGoUtils.doStringPostRequest(getActivity(), makeFriendsMap, "/v1/ta/detail", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                taDetailInfo = GsonFactory.fromJson(result,TaDetailInfo.class);
                if(taDetailInfo != null){

                    // With an empty list, only the empty layout is made visible and the recycler's
                    // visibility is left as it was.
                    if(taDetailInfo.getVideos().size() == 0){

                        emptyLayout.setVisibility(View.VISIBLE);
                    }else{

                        recyclerView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        showVideos(taDetailInfo.getVideos());
                    }

                }
            }

            @Override
            public void onFail(String code, String errMsg) {
                // A failed request is shown the same way as a user with zero videos.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showVideos(List<TaDetailInfo.VideosBean> videos) {

        // The first call creates the adapter over the list passed in and sets a 2-column grid.
        // Later calls only notify the existing adapter and do not hand it the new list.
        if(videoAdapter == null){

            videoAdapter = new WhiteDetailShortVideoAdapter(getBaseActivity(),R.layout.item_detail_short_video,videos);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(),2));
            recyclerView.setAdapter(videoAdapter);
        }else{

            videoAdapter.notifyDataSetChanged();
        }

        // The listener is set again on every call. It captures this call's videos list, and
        // position indexes into that list.
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Navigation happens only when ViewClickUtil.singleClick() returns true.
                if(ViewClickUtil.singleClick()){

                    // Items whose URL is null or empty are ignored on tap.
                    if (!TextUtils.isEmpty(videos.get(position).getUrl())){

                        Intent intent1 = new Intent(getActivity(), VideoPlayActivity.class);
                        intent1.putExtra("video_path",videos.get(position).getUrl());
                        getActivity().startActivity(intent1);
                    }


                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
        }

    }
}
