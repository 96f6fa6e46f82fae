/*
 * Edits the user's list of saved text messages for a message type passed in the launching intent.
 * setStatusBarTheme loads the list from the server, URL-decodes each entry and shows it through a
 * swipeable RecyclerView adapter. The add and save buttons copy the text from the row EditTexts
 * back into the shared messages list. Save URL-encodes the non-blank entries and submits them as a
 * JSON array under the same type. Both buttons stay hidden until the load succeeds, so messages
 * and adapter exist before their listeners can run.
 */
package com.evranor.makefriends.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.EditSecretMsgAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import unnamed.ListToJson;
import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;

public class EditSecretMsgActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; it is replaced on each successful load, and the button
     * handlers write edited text into it.
     */
    private ArrayList<String> messages;
    private EditSecretMsgAdapter adapter;
    private TextView addButton;
    private TextView saveButton;
    /**
     * Read from the intent extras; it is sent both when loading and when submitting, so both
     * requests address the same message category.
     */
    private String type;
    private String title;
    private LoadingDialog loadingDialog2;
    private LoadingDialog submitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_secret_msg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(R.id.rv_edit_secret_msg);
        addButton = (TextView) findViewById(R.id.tv_edit_secret_msg_add);
        // Hidden until the load succeeds, so a click cannot reach messages before it exists.
        addButton.setVisibility(View.GONE);
        saveButton = (TextView) findViewById(R.id.tv_right_title);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        //加载数据
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            title = bundle.getString("title");
            type = bundle.getString("type");
        }
        setTitleText(title);
        saveButton.setText("保存");
        // Despite its name, this starts the request that loads the saved messages.
        setStatusBarTheme();
    }

    private void setStatusBarTheme() {
        loadingDialog2 = LoadingDialogFactory.create(this);
        loadingDialog2.show();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        OkGoUtils.doStringPostRequest(this, params, "/v1/messageHelper/getSelfEditedData",
                hashCode(), new NetResultCallback() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog2.dismiss();
                        saveButton.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.VISIBLE);
                        messages = new ArrayList<>();
                        // The response is a JSON array of strings, each URL-encoded by the save
                        // path; for example, "hi+there" decodes to "hi there".
                        List<String> strings = JSONObject.parseArray(response, String.class);
                        for(String string : strings) {

                            String message = null;
                            try {
                                message = URLDecoder.decode(string, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            messages.add(message);
                        }
                        showMessages();
                    }

                    @Override
                    public void onFail(String failCode, String failMsg) {
                        loadingDialog2.dismiss();
                        ToastUtils.showSafeToast(EditSecretMsgActivity.this, getString(R.string.net_error));
                    }
                });
    }

    private void showMessages() {
        // On the first load it creates the adapter, a vertical layout and the swipe helper; later
        // calls only refresh the adapter.
        if(adapter == null) {
            adapter = new EditSecretMsgAdapter(EditSecretMsgActivity.this, R.layout.item_edit_secret_msg, messages);
            recyclerView.setLayoutManager(new LinearLayoutManager(EditSecretMsgActivity.this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
            itemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);

            adapter.enableSwipeItem();

            adapter.setOnItemSwipeListener(swipeListener);
        }else {
            // This branch keeps showing the adapter's original list, because setStatusBarTheme
            // assigns a new list to messages on each load.
            adapter.notifyDataSetChanged();
        }
    }

    OnItemSwipeListener swipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {}

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {}

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {}

        // Paints the area behind a row with the toolbar colour while the row is swiped.
        @Override public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            // clear canvas
            canvas.drawColor(ContextCompat.getColor(EditSecretMsgActivity.this, R.color.toolbar_bg));
        }

    };

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the typed text of each row whose EditText is returned before adding a
                // blank row, so refreshing the adapter does not drop unsaved edits.
                for(int i = 0; i < messages.size(); i++) {
                    EditText editText = (EditText) adapter.getViewByPosition(recyclerView, i, R.id.et_edit_secret_msg);
                    if(editText != null) {
                        messages.set(i, editText.getText().toString());
                    }
                }
                messages.add("");
                adapter.notifyDataSetChanged();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> stringList = new ArrayList<>();
                // Only rows holding non-whitespace text are submitted; blank rows are left out.
                for(int i = 0; i < messages.size(); i++) {
                    EditText editText = (EditText) adapter.getViewByPosition(recyclerView, i, R.id.et_edit_secret_msg);
                    if(editText != null) {
                        messages.set(i, editText.getText().toString());
                        String message = null;
                        if(!TextUtils.isEmpty(editText.getText().toString().trim())) {
                            try {
                                // Encoded as UTF-8 form text, so "hi there" becomes "hi+there",
                                // which the load path decodes back.
                                message = URLEncoder.encode(editText.getText().toString(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            stringList.add(message);
                        }
                    } else if (!TextUtils.isEmpty(messages.get(i).trim())) {
                        // a row off screen has no view: its text as last kept is sent
                        try {
                            stringList.add(URLEncoder.encode(messages.get(i), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                submitMessages(stringList);
            }
        });
    }

    /**
     * Submitting replaces the server's list for this type with the given strings; on success it
     * closes the screen and then shows a toast.
     */
    private void submitMessages(ArrayList<String> messages) {
        submitDialog = LoadingDialogFactory.create(this);
        submitDialog.show();
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type);
        // An empty list still produces a JSON array, so saving with every row blank submits empty
        // array content.
        JSONArray jsonArray = ListToJson.toJsonArray(messages);
        params.put("content", jsonArray.toString());
        OkGoUtils.doStringPostRequest(this, params, "/v1/messageHelper/submit", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                submitDialog.dismiss();
                finish();
                ToastUtils.showSafeToast(EditSecretMsgActivity.this, "保存成功");
            }

            @Override
            public void onFail(String failCode, String failMsg) {
                submitDialog.dismiss();
                ToastUtils.showSafeToast(EditSecretMsgActivity.this, getString(R.string.net_error));
            }
        });
    }
}
