/*
 * Dialog fragment that fetches a list of drift bottles from the server, shows them in a vertical
 * RecyclerView, and opens a detail dialog when one is tapped. onCreateView starts loadBottles. Its
 * callback fills the shared bottles list and passes it to refreshAdapter, whose item listener
 * calls showBottleDialog and then closes this fragment. The detail dialog either opens a chat with
 * the bottle's sender or sends the bottle back out through resubmitBottle. The dialog field holds
 * the AlertDialog shown most recently, and its button listeners dismiss whichever dialog that is.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.sylavex.lib.util.ImageloaderUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.bean.UserInfoManager;
import com.evranor.makefriends.whiteTheme.adapter.WhiteDriftBarrelAdapter;
import com.evranor.makefriends.whiteTheme.bean.DriftBottleBean;
import com.netease.nim.uikit.api.NimUIKit;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DriftBarrelDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Backing list for the adapter, mutated in place by loadBottles and indexed by position in
     * showBottleDialog, so it must stay the same object the adapter was built with.
     */
    private List<DriftBottleBean> bottles;
    /**
     * Created lazily on the first successful load; null until then.
     */
    private WhiteDriftBarrelAdapter adapter;
    /**
     * Assigned on every builder.show() call; listeners read it only at click time, after it has
     * been set.
     */
    private AlertDialog dialog;
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_drift_barrel_dialog, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_barres);

        // Created before the request starts so the network callback can clear or extend it.
        bottles = new ArrayList<>();

        // Type "2" means refresh: the list is replaced, not appended to.
        loadBottles("2");

        // Clears the default window background so only the layout's own drawing is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        /**
         * 快速点击控制
         */
        if ((ViewClickUtil.singleClick())){
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_drift_ordinary_dialog, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(view1);
            // Not cancelable, so back or an outside touch does not close it; only iv_cancel and
            // iv_out do.
            builder.setCancelable(false);

            ImageView iv_header = (ImageView) view1.findViewById(R.id.iv_header);
            ImageView iv_voice = (ImageView) view1.findViewById(R.id.iv_voice);
            ImageView iv_cancel = (ImageView) view1.findViewById(R.id.iv_cancel);
            ImageView iv_out = (ImageView) view1.findViewById(R.id.iv_out);

            iv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            iv_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The tapped view's id picks the header image and whether the voice icon shows; an id
            // outside the four cases builds the dialog but never shows it.
            switch (view.getId()) {
                case R.id.iv_ordinary:
                    iv_header.setVisibility(View.GONE);
                    iv_voice.setVisibility(View.GONE);

                    dialog = builder.show();
                    break;
                case R.id.iv_lucky:
                    iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_lucky));
                    iv_header.setVisibility(View.VISIBLE);
                    iv_voice.setVisibility(View.GONE);

                    dialog = builder.show();
                    break;
                case R.id.iv_lov:
                    iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_love));
                    iv_header.setVisibility(View.VISIBLE);
                    iv_voice.setVisibility(View.VISIBLE);
                    dialog = builder.show();
                    break;
                case R.id.iv_dream:
                    iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_dream));
                    iv_header.setVisibility(View.VISIBLE);
                    iv_voice.setVisibility(View.VISIBLE);
                    dialog = builder.show();
                    break;
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show throws IllegalStateException when the fragment manager has already saved
        // state; the exception is swallowed and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e){
            //ignore
        }
    }

    public void dismissSafely() {
        // Skips dismissal when the fragment is detached or its activity is closing;
        // dismissAllowingStateLoss avoids the state-loss exception after onSaveInstanceState.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * 获取漂流瓶数据
     *
     * @param type 1 翻页, 2 下拉刷新
     */
    private void loadBottles(final String type) {
        Map<String, String> params = new ArrayMap<>();
        OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/bottle/getRecipientList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(final String result) {
                // A null parse result leaves the list and adapter untouched.
                ArrayList<DriftBottleBean> datas = DataUtil.jsonToArrayList(result, DriftBottleBean.class);
                if (datas != null) {
                    // Example: with 5 bottles held, a refresh returning 3 leaves 3, while type "1"
                    // returning 3 leaves 8. Any other type keeps the list unchanged but still
                    // refreshes.
                    if ("2".equals(type)) {
                        bottles.clear();
                        bottles.addAll(datas);
                    }
                    if ("1".equals(type)) {
                        bottles.addAll(datas);
                    }
                    refreshAdapter(bottles);
                }
            }

            @Override
            public void onFail(final String code, final String msg) {
            }
        });
    }

    /**
     * The parameter shadows the field, but loadBottles passes the field itself, so the adapter and
     * later notifyDataSetChanged calls see the same list.
     */
    private void refreshAdapter(List<DriftBottleBean> bottles) {
        // RecyclerView刷新
        if (adapter == null) {
            adapter = new WhiteDriftBarrelAdapter(getActivity(), R.layout.item_white_drift_barrel, bottles);
            //RecycleView设置manager
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // 单项点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter1, final View view1, final int position) {
                showBottleDialog(position);
                // The detail dialog is shown first, while getActivity() is still valid, and then
                // this fragment is closed.
                dismissSafely();
            }
        });
    }

    private void showBottleDialog(final int position) {
        // Captured up front because the click handlers run after dismissSafely, when getActivity()
        // may already return null.
        final Activity activity = getActivity();
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.view_drift_show_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view1);
        builder.setCancelable(true);

        ImageView iv_header = (ImageView) view1.findViewById(R.id.iv_header);
        ImageView iv_voice = (ImageView) view1.findViewById(R.id.iv_voice);
        ImageView img_icon = (ImageView) view1.findViewById(R.id.img_icon);
        TextView ed_content = (TextView) view1.findViewById(R.id.ed_content);
        TextView tv_name = (TextView) view1.findViewById(R.id.tv_name);
        ImageView iv_cancel = (ImageView) view1.findViewById(R.id.iv_cancel);
        ImageView iv_out = (ImageView) view1.findViewById(R.id.iv_out);

        // Types 2 to 4 set and show a header image. Type 1 and unknown types leave the header as
        // the layout defines it.
        if (bottles.get(position).getType() == 1) {
            // 普通瓶：不设置头部图片
        } else if (bottles.get(position).getType() == 2) {
            iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_lucky));
            iv_header.setVisibility(View.VISIBLE);
        } else if (bottles.get(position).getType() == 3) {
            iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_love));
            iv_header.setVisibility(View.VISIBLE);
        } else if (bottles.get(position).getType() == 4) {
            iv_header.setImageDrawable(getResources().getDrawable(R.drawable.img_view_drift_dream));
            iv_header.setVisibility(View.VISIBLE);
        }

        ImageloaderUtil.load(img_icon, bottles.get(position).getAvatar());
        tv_name.setText(bottles.get(position).getUname());
        ed_content.setText(bottles.get(position).getContent());


        // 确定(打开聊天窗口)
        iv_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With no chat account the tap does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(bottles.get(position).getYunxinAccid())) {
                    dialog.dismiss();
                    // Records the account as the current chat partner before the session opens.
                    UserInfoManager.shareUserInfoManager(activity).setIsChattingAccid(
                        bottles.get(position).getYunxinAccid());
                    // 打开聊天窗口
                    NimUIKit.startP2PSession(activity, bottles.get(position).getYunxinAccid());
                }
            }
        });

        // 重新丢入大海
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                // Concatenating with an empty string turns the id into the text form sent as the
                // bid parameter.
                String bid = bottles.get(position).getId() + "";
                resubmitBottle(activity, bid);
            }
        });

        dialog = builder.show();
    }

    /**
     * 重新丢入大海
     *
     * @param bid 漂流瓶id
     */
    private void resubmitBottle(Activity activity, String bid) {
        Map<String, String> params = new ArrayMap<>();
        params.put("bid", bid);

        OkGoUtils.doStringPostRequest(activity, params, "/v1/bottle/reSubmitBottle", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(final String result) {
                MessageUtils.showToast("您的漂流瓶已经成功丢进大海了");
            }

            @Override
            public void onFail(final String code, final String msg) {
                // Shows the server's message when there is one, otherwise a fixed fallback text.
                MessageUtils.showToast(TextUtils.isEmpty(msg) ? "漂流瓶丢入大海失败" : msg);
            }
        });
    }
}
