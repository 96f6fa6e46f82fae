/*
 * Shows the users from the "greetInfo" argument, a JSON array, in a three-column grid. The greet
 * button sends one /v1/ta/greet POST per user with that user's id. The same string is parsed
 * twice: by Gson into beans for the grid, and by org.json on click for the ids. Replies are
 * counted down so that one toast appears after the last reply. Either button closes the dialog at
 * once, without waiting for the requests.
 */
package unnamed;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evranor.makefriends.adapter.OneKeyGreetAdapter;
import com.evranor.makefriends.bean.GreetListInfo;
import com.google.gson.reflect.TypeToken;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.ql.tcma.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * The first-login offer: the users of /v1/ta/getGreetList ("greetInfo", its raw answer), greeted all with one tap.
 */
public class OneKeyGreetDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Kept so onClick can parse it again; null when no argument was given.
     */
    private String greetInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        greetInfo = getArguments() == null ? null : getArguments().getString("greetInfo");
        View view = inflater.inflate(R.layout.dialog_one_key_greet, container, false);
        // A null greetInfo hands a null list to the adapter.
        List<GreetListInfo> greetList = greetInfo == null ? null : GsonFactory.getGson().<List<GreetListInfo>>fromJson(greetInfo,
                new TypeToken<List<GreetListInfo>>() {
                }.getType());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_greet);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new OneKeyGreetAdapter(getActivity(), R.layout.item_one_key_greet, greetList));
        view.findViewById(R.id.tv_greet).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_greet && greetInfo != null) {
            try {
                JSONArray users = new JSONArray(greetInfo);
                // One-element arrays let the anonymous callbacks update a shared count of pending
                // replies and a flag for any success. An empty array sends nothing and shows no
                // toast.
                final int[] left = {users.length()};
                final boolean[] ok = {false};
                for (int i = 0; i < users.length(); i++) {
                    Map<String, String> params = new ArrayMap<>();
                    // optString does not throw for a user without an id; the request is still
                    // sent.
                    params.put("id", users.getJSONObject(i).optString("id"));
                    // hashCode() is the request tag, tying all of these requests to this fragment
                    // instance.
                    OkGoUtils.doStringPostRequest(getActivity(), params, "/v1/ta/greet", hashCode(), new NetResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            ok[0] = true;
                            // With three users, left goes 3, 2, 1, 0. Only the reply that brings
                            // it to 0 shows a toast, whatever order the replies arrive in.
                            if (--left[0] == 0) {
                                MessageUtils.showToast("打招呼成功");
                            }
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            if (--left[0] == 0) {
                                // If any earlier request succeeded, the last reply reports success
                                // even when it fails. The server's message shows only when every
                                // request failed.
                                MessageUtils.showToast(ok[0] ? "打招呼成功" : msg);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
            }
        }
        // Runs for both buttons and after a parse error, closing before any reply arrives; the
        // toasts still appear through the application.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }
}
