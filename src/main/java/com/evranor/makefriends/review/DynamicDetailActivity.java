/*
 * Shows one post passed in as the "data" extra, with its author, time, photo grid and comments,
 * plus a box for adding comments. initData binds the views and initViews fills them from the
 * extras and builds the comment adapter. setReturnListener wires sending, and initViews reads
 * views that initData must already have bound. New comments are appended only to the local list
 * and shown at once, and nothing in this class sends them anywhere.
 */
package com.evranor.makefriends.review;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.sylavex.lib.util.KeyboardUtil;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.adapter.CommentAdapter;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.bean.DynamicsListInfo;
import com.evranor.makefriends.bean.DynamicsListInfo.CommentsBean;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

import com.sylavex.lib.util.ImageloaderUtil;
import unnamed.NineGridImageAdapter;

/**
 * @Description: 动态 activity
 */

public class DynamicDetailActivity extends BaseActivity {


    private ImageView avatarView;

    private TextView nameView;

    private TextView timeView;

    private TextView contentView;

    private NineGridImageView imageGrid;

    private LinearLayout commentLayout;

    private RecyclerView commentList;

    private CommentAdapter commentAdapter;

    private EditText commentInput;

    private Button sendButton;

    private DynamicsListInfo dynamic;

    /**
     * Local list of the post's comments. The comment adapter is built on this same list, so adding
     * here and notifying is enough to show a new entry.
     */
    private List<CommentsBean> comments;


    /**
     * Grid adapter that loads each photo URL into its cell and opens a full-screen pager when a
     * cell is tapped.
     */
    private NineGridImageAdapter<String> photoAdapter = new NineGridImageAdapter<String>() {
        @Override
        protected void onDisplayImage(Context context, ImageView imageView, String s) {
            ImageloaderUtil.load(imageView, s);
        }

        @Override
        protected ImageView generateImageView(Context context) {
            return super.generateImageView(context);
        }

        @Override
        protected void onItemImageClick(Context context, int position, List<String> urlList) {
            // Copies the grid's URLs into an ArrayList and uses that one list for both the large
            // and the small images. The pager opens at the tapped index with saving turned off.
            ArrayList<String> urlList2 = new ArrayList<String>();
            urlList2.addAll(urlList);
            new PhotoPagerConfig.Builder(DynamicDetailActivity.this)
                    .setBigImageUrls(urlList2)
                    .setSmallImageUrls(urlList2)
                    .setSavaImage(false)
                    .setPosition(position)
                    .setOpenDownAnimate(true)
                    .build();
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        avatarView = (ImageView) findViewById(R.id.img_icon);

        nameView = (TextView) findViewById(R.id.tv_nick_name);

        timeView = (TextView) findViewById(R.id.tv_time);

        contentView = (TextView) findViewById(R.id.tv_content);

        imageGrid = (NineGridImageView) findViewById(R.id.nineGrid);

        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);

        commentList = (RecyclerView) findViewById(R.id.rv_comment);

        commentInput = (EditText) findViewById(R.id.et_commetn_detail);

        sendButton = (Button) findViewById(R.id.btn_send);

        commentList.setHasFixedSize(true);
        commentList.setNestedScrollingEnabled(false);
    }


    @Override
    public void setReturnListener() {
        super.setReturnListener();

        sendButton.setOnClickListener(v -> {

            String state = SPUtil.getString(this, "auditloginstate");

            // Same login gate as the comment screen: only a stored value of "success" allows
            // posting.
            if (state != null && state.equals("success")) {
                // The keyboard is hidden before the emptiness check, so it closes even when the
                // input is blank.
                KeyboardUtil.hiddenKeyboard(DynamicDetailActivity.this, sendButton);

                if (!TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                    // Reveals the comment section in case the post had no comments and
                    // showComments never made it visible.
                    commentLayout.setVisibility(View.VISIBLE);
                    // Adds the untrimmed text under a fixed author name. commentAdapter only
                    // exists once initViews has built it from the extras.
                    comments.add(new CommentsBean("神奇的海洋", commentInput.getText().toString()));
                    commentAdapter.notifyDataSetChanged();

                    // Clearing the input after notifying means the next comment starts from an
                    // empty box.
                    commentInput.setText("");
                }
            } else {
                ToastUtils.showSafeToast(this, "请先登录");
            }

        });

    }

    @Override
    public void initViews() {
        super.initViews();
        Bundle arg = getIntent().getExtras();
        // Created before the extras check so the send handler always has a list, even when the
        // screen is opened without extras.
        comments = new ArrayList<>();
        if (arg != null) {
            dynamic = arg.getParcelable("data");
            setTitleText(arg.getString("title"));

            // dynamic comes from the parcel and is read without a null check, so the "data" extra
            // must be present whenever extras are.
            nameView.setText(dynamic.getUname());
            timeView.setText(dynamic.getCreatedTime());
            contentView.setText(dynamic.getTitle());

            ImageloaderUtil.load(avatarView, dynamic.getAvatar());
            imageGrid.setAdapter(photoAdapter);
            imageGrid.setImagesData(dynamic.getPhotos());

            // Copies the post's comments into the local list, so comments added on this screen do
            // not go into the post's own list.
            comments.addAll(dynamic.getComments());

            showComments(comments);

        }
    }

    /**
     * Only ever makes the section visible and never hides it, so a post without comments keeps
     * whatever visibility the layout gives it. A new adapter is created on each call.
     */
    private void showComments(List<CommentsBean> comments) {
        if (comments != null && comments.size() != 0) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        commentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentAdapter = new CommentAdapter(R.layout.item_comment, comments);
        commentList.setAdapter(commentAdapter);
    }
}
