/*
 * Message center screen that only loads its layout and sets its title, leaving everything else to
 * BaseActivity.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

public class MessageCenterActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesage_center);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The title comes from the message_center string resource rather than a literal.
        setTitleText(getString(R.string.message_center));
    }
}
