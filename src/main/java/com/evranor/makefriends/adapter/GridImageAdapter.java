/*
 * Shows picked media in a grid with a trailing add cell while fewer than maxSelectNum items are
 * selected. Tapping the add cell calls OnAddClickListener, and each media cell's delete button
 * removes its entry from selectList and notifies the RecyclerView. setList stores the caller's
 * list by reference, so those removals change the caller's list as well. Neither setList nor
 * setMaxSelectNum notifies the adapter, so call them before the list is shown or follow them with
 * a notify call. Media cells pick the cut, original or compressed path, show a duration badge for
 * video and audio, and load the thumbnail with Glide.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.StringUtils;
import com.ql.tcma.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * 图片选择adapter
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private Context context;
    /**
     * With the default of 3, two selected items give getItemCount 3 (two media cells plus the add
     * cell), and three items also give 3, with no add cell.
     */
    private int maxSelectNum = 3;
    private List<LocalMedia> selectList = new ArrayList<>();
    private LayoutInflater inflater;
    protected OnItemClickListener onItemClickListener;
    private OnAddClickListener addClickListener;

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public GridImageAdapter(Context context, OnAddClickListener addClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addClickListener = addClickListener;
    }

    /**
     * Keeps the given list itself rather than a copy, and does not refresh the grid.
     */
    public void setList(List<LocalMedia> list) {
        this.selectList = list;
    }


    @Override
    public int getItemCount() {
        // One extra slot is reserved for the add cell only below the limit. For example, size 1
        // with max 3 gives 2, and size 3 gives 3.
        return selectList.size() < maxSelectNum ? selectList.size() + 1 : selectList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks the add cell and 2 a media cell; onBindViewHolder branches on this value, while
        // onCreateViewHolder inflates the same layout for both.
        return isAddPosition(position) ? 1 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 是否是添加点
     */
    private boolean isAddPosition(int position) {
        // The ternary yields selectList.size() in both cases, so the add cell is always the
        // position just past the last media item. When the list is full, that position equals
        // getItemCount and is never bound.
        return position == (selectList.size() == 0 ? 0 : selectList.size());
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The add cell reuses the media layout, showing a fixed drawable and an INVISIBLE delete
        // button that still takes up its space.
        if (getItemViewType(position) == 1) {
            holder.image.setImageResource(R.drawable.addimg_1x);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickListener.onAddClick();
                }
            });
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time,
                    // because earlier deletions shift the rows below them.
                    int index = holder.getAdapterPosition();
                    // 这里有时会返回-1造成数据下标越界
                    if (index != RecyclerView.NO_POSITION) {
                        selectList.remove(index);
                        notifyItemRemoved(index);
                        // Rebinds the rows from the removed index onward so their content and
                        // click handlers match the shifted list.
                        notifyItemRangeChanged(index, selectList.size());
                    }
                }
            });
            LocalMedia media = selectList.get(position);
            int mediaType = media.getMimeType();
            String path;
            //如果用户开启了裁剪
            if (media.isCut() && !media.isCompressed()) {
                path = media.getCutPath();
            } else if (!media.isCompressed() && !(media.isCut() && media.isCompressed())) {
                //不需要裁剪并且不压缩 则显示原图
                path = media.getPath();
            } else {
                // This branch is reached whenever the media is compressed, cut or not, so
                // compression takes priority. For example, cut=true with compressed=true shows
                // getCompressPath().
                path = media.getCompressPath();
            }
            if (media.isCompressed()) {
                //如果开启了压缩 输出压缩后的文件大小
                Log.i("compress image result:", new File(media.getCompressPath()).length() / 1024 + "k");
                Log.i("压缩地址::", media.getCompressPath());
            }

            Log.i("原图地址::", media.getPath());
            //判断文件的类型
            int type = PictureMimeType.getMimeType(media.getPictureType());
            if (media.isCut()) {
                Log.i("裁剪地址::", media.getCutPath());
            }

            // The badge is shown only when the picture type maps to 2; audio overrides this below.
            long duration = media.getDuration();
            //如果文件是视频则展示其时长
            holder.duration.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

            //音频和视频使用不同的图标
            if (mediaType == PictureMimeType.ofAudio()){
                // Audio forces the badge visible and swaps in the audio icon; all other media keep
                // the visibility set above and get the video icon.
                holder.duration.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.picture_audio);
                StringUtils.modifyTextViewDrawable(holder.duration, drawable, 0);
            }else{
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.video_icon);
                StringUtils.modifyTextViewDrawable(holder.duration, drawable, 0);
            }

            // The duration text is set on every media cell, even when the badge is hidden.
            holder.duration.setText(DateUtils.timeParse(duration));
            //音频显示占位图，其他加载图片
            if (mediaType == PictureMimeType.ofAudio()) {
                holder.image.setImageResource(R.drawable.audio_placeholder);
            } else {
                // Glide crops to fill the cell and shows a colour placeholder until the file at
                // the chosen path is loaded.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.color.color_f6) //有可能数据未加载好，默认的背景
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC); //设置图片缓存的策略
                Glide.with(holder.itemView.getContext())
                        .load(path)
                        .apply(options)
                        .into(holder.image);
            }
            // The item click handler is attached only if a listener was set before this bind; rows
            // bound earlier do not get one.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time so the index passed on accounts for
                        // deletions made since binding.
                        int adapterPosition = holder.getAdapterPosition();
                        onItemClickListener.onItemClick(adapterPosition, v);
                    }
                });

            }
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    /**
     * Caches the image, delete container and duration views found once per inflated cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout deleteLayout;
        TextView duration;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.fiv);
            deleteLayout = view.findViewById(R.id.ll_del);
            duration = view.findViewById(R.id.tv_duration);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

}
