/*
 * Fetches question entries of type ask from the server and shows them in an expandable list, with
 * question titles as groups and the text of their answers as children. onCreate sends the request;
 * a successful response is turned into two index-aligned lists that initExpandableList passes to
 * the adapter, together with click handling and the title bar.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.DataUtil;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.AnswersInfo;
import com.evranor.makefriends.bean.AskInfo;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.IndicatorExpandableAdapter;

public class IndicatorExpandActivity extends BaseActivity {

    /**
     * Group titles; entry i belongs to answerLists entry i.
     */
    private ArrayList<String> titles;
    /**
     * One list of answer texts per title, in the same order.
     */
    private ArrayList<List> answerLists;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand);

        setStatusBarTheme();
    }

    private void setStatusBarTheme() {
        Map<String, String> map = new ArrayMap<>();
        map.put("type", "ask");
        OkGoUtils.doStringPostRequest(this, map, "/v1/messageHelper/getDefaultList", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String Data) {

                // Both lists are rebuilt on every successful response, so repeated calls do not
                // append duplicates.
                titles = new ArrayList<>();
                answerLists = new ArrayList<>();
                ArrayList<AskInfo> dataList = DataUtil.jsonToArrayList(Data, AskInfo.class);
                // When parsing returns null, nothing is shown and the title bar is not set up.
                if (dataList != null) {
                    for (AskInfo info : dataList) {
                        titles.add(info.getTitle().toString());
                        // Only the text of each answer is kept for the child rows.
                        ArrayList<AnswersInfo> answersInfoList = info.getAnswers();
                        List<String> answerList = new ArrayList<>();
                        for (AnswersInfo answersInfo : answersInfoList) {
                            answerList.add(answersInfo.getText());
                        }
                        answerLists.add(answerList);
                    }
                    initExpandableList(titles, answerLists);
                }
            }

            @Override
            public void onFail(String code, String msg) {
            }
        });

    }


    private void initExpandableList(List<String> title, List<List> answerList) {
        ExpandableListView elv = (ExpandableListView) findViewById(R.id.expandable_list);
        final IndicatorExpandableAdapter adapter = new IndicatorExpandableAdapter(title, answerList);
        elv.setAdapter(adapter);
        // The default indicator is removed; the adapter tracks its own per-group indicator state.
        elv.setGroupIndicator(null);          //设置不带指示符
        //设置列表项点击监听
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                Log.d("IndicatorExpandActivity", "onGroupClick: groupPosition:" + position + ", id:" + id);

                // Called before the list toggles the group, so this is the state from before the
                // click; returning false lets the list expand or collapse it.
                boolean groupExpanded = expandableListView.isGroupExpanded(position);
                adapter.setIndicatorState(position, groupExpanded);
                return false;
            }
        });
        //设置子项点击监听
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Returning true consumes child clicks without any other action.
                return true;
            }
        });
        // The title and back button are set up only after data arrives, and the back view is
        // null-checked in case the layout lacks it.
        TextView title_name = (TextView) findViewById(R.id.tv_title);
        title_name.setText("回答问题");
        LinearLayout ll_return = (LinearLayout) findViewById(R.id.ll_return);
        if (ll_return != null) {
            ll_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndicatorExpandActivity.this.finish();
                }
            });
        }
    }

}
