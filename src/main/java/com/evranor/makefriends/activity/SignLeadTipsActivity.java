/*
 * Shows a sign-in reward screen: a scrolling list of fixed broadcast lines, running totals fetched
 * from the server and, when the server reports the user can still take part, a week header, a
 * marked calendar and a sign-in button. initData binds every view, then configures the calendar
 * and the broadcast list, which also hides the calendar views until data arrives. Every onResume,
 * and every successful sign-in, calls loadSignInfo, which refills the totals and switches the
 * layout between the calendar mode and the list-only mode. initViews and setReturnListener use
 * views found in initData, so they rely on it having run first.
 */
package com.evranor.makefriends.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.GsonFactory;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.AutoPollAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.SignDataInfo;
import com.evranor.makefriends.ui.AutoPollRecyclerView;
import com.evranor.makefriends.ui.calendarview.weiget.CalendarView;
import com.evranor.makefriends.ui.calendarview.weiget.WeekView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateHelper;
import unnamed.OnPagerChangeListener;

public class SignLeadTipsActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Read once when the activity is created; element 0 and element 1 are used as year and month
     * both for the title text and for the calendar's initial page.
     */
    private int[] date = DateHelper.getCurrentDate();
    private LinearLayout llParent;
    private ImageView ivNext;
    private ImageView ivLast;
    private TextView tvDateTitle;
    private CalendarView calendar;
    private LinearLayout llContainer;
    private AutoPollRecyclerView feeBroadcast;
    private TextView tvPickupCall;
    private WeekView weekView;
    private RelativeLayout rlWeek;
    private LinearLayout llRv;
    private ImageView ivHeart;
    private TextView tvSign;
    private TextView tvHasSignDay;
    private TextView tvHasPickUpFee;
    private TextView tvRemainFee;
    private TextView tvPhotoUnDone;
    private View viewLine;
    private TextView tvDayUnDone;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_signlead_tips);

    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        llParent = (LinearLayout) findViewById(R.id.ll_parent);

        ivNext = (ImageView) findViewById(R.id.iv_next);
        ivLast = (ImageView) findViewById(R.id.iv_last);
        tvDateTitle = (TextView) findViewById(R.id.tv_date_title);
        calendar = (CalendarView) findViewById(R.id.calendar);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        feeBroadcast = (AutoPollRecyclerView) findViewById(R.id.rv_fee_broad);
        tvPickupCall = (TextView) findViewById(R.id.tv_pickup_call);

        weekView = (WeekView) findViewById(R.id.week_view);
        rlWeek = (RelativeLayout) findViewById(R.id.rl_week);

        llRv = (LinearLayout) findViewById(R.id.ll_rv);
        ivHeart = (ImageView) findViewById(R.id.iv_heart);

        tvSign = (TextView) findViewById(R.id.tv_sign);

        tvHasSignDay = (TextView) findViewById(R.id.tv_has_sign_day);
        tvHasPickUpFee = (TextView) findViewById(R.id.tv_has_pick_up_fee);
        tvRemainFee = (TextView) findViewById(R.id.tv_remain_fee);
        tvPhotoUnDone = (TextView) findViewById(R.id.tv_photo_un_done);

        viewLine = findViewById(R.id.view_line);

        tvDayUnDone = (TextView) findViewById(R.id.tv_day_un_done);

        // setupCalendar needs the calendar field bound above. setupFeeBroadcast then hides the
        // calendar, week view and week row, so they start GONE until loadSignInfo finds canGet
        // true.
        setupCalendar();
        setupFeeBroadcast();
    }


    /**
     * Feeds ten fixed strings to AutoPollAdapter in a vertical, non-reversed LinearLayoutManager
     * and starts the auto-scroll. The layout manager and adapter are set before start() is called.
     */
    private void setupFeeBroadcast() {
        List<String> data = new ArrayList<>();
        data.add("[本拉登去厕所] 刚刚获得100元话费");
        data.add("[电话确定好大翅膀] 刚刚获得100元话费");
        data.add("[美丽的葡萄] 刚刚获得100元话费");
        data.add("[漂亮的苹果] 刚刚获得100元话费");
        data.add("[我是大美女] 刚刚获得100元话费");
        data.add("[上天入地] 刚刚获得100元话费");
        data.add("[你好么] 刚刚获得100元话费");
        data.add("[我爱你] 刚刚获得100元话费");
        data.add("[赛利亚亚] 刚刚获得100元话费");
        data.add("[五羊捉鳖] 刚刚获得100元话费");


        AutoPollAdapter adapter = new AutoPollAdapter(data);

        feeBroadcast.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        feeBroadcast.setAdapter(adapter);
        feeBroadcast.start();

        weekView.setVisibility(View.GONE);
        calendar.setVisibility(View.GONE);
        rlWeek.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so returning from VIPCenterActivity or from the background
        // refreshes the totals and the sign state.
        super.onResume();
        loadSignInfo();
    }

    private void setupCalendar() {
        // setMonthRange bounds the months that lastMonth and nextMonth can reach, and setDayRange
        // bounds the day span. setInitDate takes the "year.month" string built from date, and
        // init() is called last, after all of these are set.
        calendar.setMonthRange("2016.1", "2028.12")
                .setDayRange("2016.10.10", "2050.10.10")
                .setInitDate(date[0] + "." + date[1]).init();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setReturnListener() {
        super.setReturnListener();
        ivLast.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        tvPickupCall.setOnClickListener(this);
        tvSign.setOnClickListener(this);
        ivHeart.setOnClickListener(this);

        // The callback receives the newly shown page's own year and month array, which shadows the
        // date field. This keeps the title in step with both swipes and the arrow buttons.
        calendar.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChange(int[] date) {
                tvDateTitle.setText(date[0] + "年" + date[1] + "月");
            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.sign_lead_fee));
        // Sets the starting title to match the calendar's initial page; later changes come from
        // the pager listener.
        tvDateTitle.setText(date[0] + "年" + date[1] + "月");
    }

    @Override
    public void onClick(View v) {
        // The heart icon and the pickup text both open VIPCenterActivity. The arrows only page the
        // calendar; the title then follows through onPagerChange.
        switch (v.getId()) {
            case R.id.iv_heart:
                openActivity(VIPCenterActivity.class, null);
                break;
            case R.id.tv_sign:
                signIn();
                break;
            case R.id.tv_pickup_call:
                openActivity(VIPCenterActivity.class, null);
                break;
            case R.id.iv_last:
                calendar.lastMonth();
                break;
            case R.id.iv_next:
                calendar.nextMonth();
                break;
            default:
                break;

        }

    }


    /**
     * Posts to the sign endpoint with no parameters. The loading indicator shown here is hidden in
     * either callback.
     */
    private void signIn() {
        showLoading();
        OkGoUtils.doStringPostRequest(this, null, "/v1/activity/sign", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                ToastUtils.showSafeToast(getApplicationContext(), "签到成功");
                // On success the button is restyled and disabled at once, the same state
                // loadSignInfo applies when isIsTodaySign is true. loadSignInfo then refreshes the
                // totals and the marked dates.
                tvSign.setBackgroundResource(R.drawable.has_sign);
                tvSign.setClickable(false);
                tvSign.setText("");

                loadSignInfo();
            }

            @Override
            public void onFail(String code, String message) {
                hideLoading();
                // The button stays clickable on failure, so the user can tap again to retry.
                ToastUtils.showSafeToast(getApplicationContext(), "签到失败");
            }
        });

    }

    /**
     * Fetches the sign and fee state, writes the totals and task labels, and picks the layout mode
     * from canGet. It is called from onResume and after each successful sign-in.
     */
    private void loadSignInfo() {
        showLoading();
        OkGoUtils.doStringPostRequest(this, null, "/v1/activity/getPhoneFee", hashCode(), new NetResultCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) {
                hideLoading();

                SignDataInfo info = GsonFactory.fromJson(response, SignDataInfo.class);

                tvHasPickUpFee.setText("已领取话费:  " + info.getGetedAmount() + "元");
                tvRemainFee.setText("剩余可领： " + info.getRestGetAmount() + "元");
                // signDays is compared as text, so only the exact string "20" marks the day task
                // done; "19" leaves the label unchanged. Neither task label is reset here, so once
                // it reads done it stays done while the activity lives.
                if ("20".equals(info.getSignDays() + "")) {
                    tvDayUnDone.setText("完成");
                }
                if (info.isIsFinishPhoto()) {
                    tvPhotoUnDone.setText("完成");
                }

                // canGet true switches to calendar mode: a white container, the week row, week
                // view, calendar and sign button are shown, and the broadcast list and heart are
                // hidden. Otherwise only the divider is made invisible, and the list-only layout
                // from setupFeeBroadcast remains.
                if (info.isCanGet()) {
                    llContainer.setBackgroundColor(ContextCompat.getColor(SignLeadTipsActivity.this, R.color.white));
                    // 布局 显示 隐藏
                    rlWeek.setVisibility(View.VISIBLE);
                    weekView.setVisibility(View.VISIBLE);

                    calendar.setVisibility(View.VISIBLE);

                    llRv.setVisibility(View.GONE);
                    ivHeart.setVisibility(View.GONE);
                    tvSign.setVisibility(View.VISIBLE);

                    tvHasSignDay.setText("已签到" + info.getSignDays() + "天");
                    // When today is not yet signed, the button is only made clickable again; its
                    // text and background are left as they were.
                    if (info.isIsTodaySign()) {
                        tvSign.setText("");
                        tvSign.setClickable(false);
                        tvSign.setBackgroundResource(R.drawable.has_sign);
                    } else {
                        tvSign.setClickable(true);
                    }
                    // A null or empty signDetail leaves the calendar marks untouched, so marks
                    // from an earlier load remain.
                    if (info.getSignDetail() == null || info.getSignDetail().size() == 0) {

                    } else {
                        List<String> has_sign_date = info.getSignDetail();
                        calendar.setMarkedDates(has_sign_date);
                    }


                } else {
                    // 该次活动 你已经不能再参加了

                    viewLine.setVisibility(View.INVISIBLE);
                }

                // The parent is revealed only after a successful load; onFail just hides the
                // loading indicator.
                llParent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String code, String message) {
                hideLoading();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll started in setupFeeBroadcast.
        feeBroadcast.stop();
    }
}
