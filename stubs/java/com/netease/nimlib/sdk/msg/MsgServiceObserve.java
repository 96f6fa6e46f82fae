// Stand-in for NetEase NIM SDK's MsgServiceObserve: observers of received messages, of the recent-contact
// list and of custom notifications. As the SDK does, changes reach them on the main thread after the call that made
// them has returned.
package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        change(messageObservers, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        change(recentObservers, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        change(notificationObservers, observer, register);
    }

    private static <T> void change(List<T> list, T observer, boolean register) {
        if (register) {
            list.add(observer);
        } else {
            list.remove(observer);
        }
    }

    static <T> void report(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : new ArrayList<>(observers)) {
                    observer.onEvent(event);
                }
            }
        });
    }
}
