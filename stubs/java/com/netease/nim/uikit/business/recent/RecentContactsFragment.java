// Stand-in for NetEase NIM UIKit's RecentContactsFragment: the recent contacts from MsgService (tagged ones
// first), each with its name, last message and unread count; a tap goes to the callback.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private RecentContactsCallback callback;
    private final List<RecentContact> recents = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final Observer<List<RecentContact>> observer = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refresh();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(recents.get(position));
                }
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, true);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(observer, false);
    }

    private void refresh() {
        recents.clear();
        recents.addAll(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        // Orders by tag alone, highest first, so contacts with equal tags keep the queried order.
        // NIM UIKit's list puts sticky-tagged contacts first and then orders by last message time,
        // newest first.
        Collections.sort(recents, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTag(), a.getTag());
            }
        });
        List<String> rows = new ArrayList<>();
        int unread = 0;
        for (RecentContact recent : recents) {
            IMMessage last = recent.getLastMessage();
            String digest = last.getContent();
            // getDigestOfTipMsg is never called here, so tip messages show their content or the
            // bracketed type. NIM UIKit also asks the callback for tip-message digests.
            if (last.getAttachment() != null && callback != null) {
                digest = callback.getDigestOfAttachment(recent, last.getAttachment());
            }
            if (digest == null) {
                digest = "[" + last.getMsgType() + "]";
            }
            rows.add(UserInfoHelper.getUserDisplayName(recent.getContactId()) + "\n" + digest
                    + (recent.getUnreadCount() > 0 ? "  (" + recent.getUnreadCount() + ")" : ""));
            unread += recent.getUnreadCount();
        }
        adapter.clear();
        adapter.addAll(rows);
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }
}
