// Stand-in for awen PhotoPick's photo pager screen (com.awen.photo.photopick.ui): swipes through the big images,
// showing the small one while the big one loads; a tap closes it.
package com.awen.photo.photopick.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class PhotoPagerActivity extends Activity {
    public static final String BIG = "bigImageUrls", SMALL = "smallImageUrls", POSITION = "position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> big = getIntent().getStringArrayListExtra(BIG);
        final List<String> small = getIntent().getStringArrayListExtra(SMALL);
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return big.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The library shows each picture in a zoomable Fresco view, while this plain
                // ImageView offers no pinch zoom.
                ImageView image = new ImageView(PhotoPagerActivity.this);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(PhotoPagerActivity.this).load(big.get(position))
                        .apply(new RequestOptions().fitCenter());
                if (small != null && position < small.size()) {
                    request = request.thumbnail(Glide.with(PhotoPagerActivity.this).load(small.get(position)));
                }
                request.into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
        setContentView(pager);
    }
}
