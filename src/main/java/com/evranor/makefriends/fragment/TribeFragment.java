/*
 * Shows a two-column grid of tribes fetched from the server, with a banner of three local images
 * under a fixed title. initListeners sets the title and starts the request, so it depends on the
 * views that initData looks up in the layout inflated by onCreateView. On success the parsed list
 * goes to showTribeList, which builds the adapter on the first load and afterwards only swaps its
 * data, and then the banner is started. A failure only shows a network-error toast. Tapping a tile
 * opens the tribe detail screen with that tribe's name and id.
 */
package com.evranor.makefriends.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.TribeAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.bean.TribeInfo;
import com.evranor.makefriends.review.TribeDetailActivity;
import com.ql.tcma.R;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.TribeBannerLoader;

public class TribeFragment extends BaseFragment {
    private View rootView;
    private LinearLayout returnLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TribeAdapter adapter;
    private Banner banner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here (attachToRoot false); it is kept in rootView so that
        // initData can look up its children.
        rootView = inflater.inflate(R.layout.fragment_tribe, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        returnLayout = rootView.findViewById(R.id.ll_return);
        // The title bar's return control is hidden on this screen.
        returnLayout.setVisibility(View.GONE);
        titleView = rootView.findViewById(R.id.tv_title);
        recyclerView = rootView.findViewById(R.id.rv_tribe);
        banner = rootView.findViewById(R.id.banner);
    }

    @Override
    public void initListeners() {
        super.initListeners();

        titleView.setText("部落");
        loadTribeList();
    }

    private void loadTribeList() {
        // The request is posted with no parameters, and its callbacks update this fragment's
        // views.
        OkGoUtils.doStringPostRequest(getContext(), null, "/v1/tribe/getTribeListNew", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String jsonObject) {
                //显示Tribes
                ArrayList<TribeInfo> tribeList = DataUtil.jsonToArrayList(jsonObject, TribeInfo.class);
                showTribeList(tribeList);

                // The banner starts only after a successful load, and it is rebuilt and restarted
                // with the same three images after each one.
                initBanner();
            }

            @Override
            public void onFail(String error_code, String msg_str) {
                ToastUtils.showSafeToast(TribeFragment.this.getActivity(), getString(R.string.net_error));
            }
        });
    }

    private void initBanner() {
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        // The images are drawable resource ids rather than URLs, so the loader set below receives
        // Integer items.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        images.add(R.drawable.banner3);
        banner.setImages(images);
        banner.setImageLoader(new TribeBannerLoader());
        banner.start();
    }

    private void showTribeList(final ArrayList<TribeInfo> tribeList) {
        // On the first load this creates the adapter, attaches it with a two-column grid and
        // registers the click listener once. Later loads only replace the data.
        if (adapter == null) {
            adapter = new TribeAdapter(getBaseActivity(), R.layout.item_tribe, tribeList);
            recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    // The tribe is read from the adapter's current data rather than from the
                    // captured tribeList, so taps still match what is shown after setNewData.
                    TribeInfo tribe = (TribeInfo) adapter.getData().get(position);
                    bundle.putString("title", tribe.getName());
                    // Appending "" turns the id into a String, so an id of 7 is passed as "7".
                    bundle.putString("tribeId", tribe.getId() + "");
                    getBaseActivity().openActivity(TribeDetailActivity.class, bundle);
                }
            });
        } else {
            adapter.setNewData(tribeList);
            // The adapter field outlives the views. If initData has bound a new RecyclerView that
            // has no adapter, the existing adapter and a grid layout are attached to it again.
            if (recyclerView.getAdapter() != adapter) {
                recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(), 2));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    public static TribeFragment newInstance() {
        return new TribeFragment();
    }

    @Override
    public void onClick(View v) {

    }
}
