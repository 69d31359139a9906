/*
 * Shows a set of pictures full screen in a ViewPager, with a title that counts the current page
 * against the total and an optional caption for each picture. Its inputs come from Intent extras:
 * Photo objects under PIC or image strings under PIC_IMG, captions under PIC_CONTENT, and a
 * 1-based start page under POSITION. reload builds the pager from whichever picture list is
 * present, and a page listener keeps the title and caption in step with the page.
 */
package com.calvera.mall.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.bean.Photo;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.BrowsePhotosdapter;
import com.calvera.mall.adapter.BrowsePicturesAdapter;
import com.calvera.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 图片全屏查看
 *
 */
public class BrowsePicturesActivity extends AppActivity {

    public static final String PIC = "pic";
    public static final String PIC_IMG = "pic_img";
    public static final String PIC_CONTENT = "pic_content";
    public static final String POSITION = "position";

    /**
     * When non-null, this list wins over imgList for both the adapter and the page count, so
     * reload needs at least one of the two lists to be set.
     */
    private ArrayList<Photo> dataList;
    private ArrayList<String> imgList;
    /**
     * Captions indexed like the pages, starting at 0; when null, the caption view stays hidden.
     */
    private ArrayList<String> contentList;
    private int position;
    private TextView tvTitle;
    private TextView tvContent;
    private ViewPager mViewPager;
    private RelativeLayout rlTop;
    /**
     * True while the caption and top bar are shown; reload sets it and each single tap flips it.
     */
    private boolean flag;
    /**
     * Total page count, shown in every title update.
     */
    private int size;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_view_pager);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Bundle bundle = getIntent().getExtras();
        // Defaults to the first picture (1-based) when no POSITION extra is given; -1 below is
        // mapped to 1 too.
        position = 1;
        if (Helper.isNotEmpty(bundle)) {
            if (bundle.containsKey(PIC)) {
                dataList = bundle.getParcelableArrayList(PIC);
            }
            if (bundle.containsKey(PIC_IMG)) {
                imgList = bundle.getStringArrayList(PIC_IMG);
            }
            if (bundle.containsKey(PIC_CONTENT)) {
                contentList = bundle.getStringArrayList(PIC_CONTENT);
            }
            if (bundle.containsKey(POSITION)) {
                position = bundle.getInt(POSITION);
                if(-1 == position){
                    position = 1;
                }
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvContent=(TextView)findView(R.id.tv_content);
        mViewPager = (ViewPager) findView(R.id.vp_image);
        rlTop=(RelativeLayout)findView(R.id.rl_top);
    }

    @Override
    protected void reload() {
        size = Helper.isNull(dataList) ? imgList.size() : dataList.size();
        tvContent.setVisibility(Helper.isNull(contentList)?View.GONE:View.VISIBLE);
        flag=true;
        // position is 1-based, so position 3 reads contentList.get(2); a position outside the list
        // leaves the caption text unset.
        if(Helper.isNotNull(contentList)&&position>0&&position<=contentList.size()){
            tvContent.setText(contentList.get(position - 1));
        }
        // Only the string-image adapter gets the single-tap listener, so the caption and top bar
        // can be toggled only on this path.
        if (Helper.isNull(dataList)) {
            BrowsePhotosdapter adapter = new BrowsePhotosdapter(imgList);
            adapter.setImageViewTouchSingleTapListener(imageViewTouchSingleTapListener);
            mViewPager.setAdapter(adapter);
        } else {
            mViewPager.setAdapter(new BrowsePicturesAdapter(dataList));
        }
        // Example: position 3 with 5 pictures opens pager index 2, and the title is formatted with
        // 3 and 5.
        mViewPager.setCurrentItem(position - 1);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        tvTitle.setText(getString(R.string.text_photo, position, size));
    }

    @Override
    protected void doBack(int keyCode, KeyEvent keyEvent) {
        finish();
    }

    private PhotoViewAttacher.OnImageViewTouchSingleTapListener imageViewTouchSingleTapListener = new PhotoViewAttacher.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {
            if (flag) {
                tvContent.setVisibility(View.GONE);
                // The top bar goes INVISIBLE and keeps its layout space, while the caption goes
                // GONE.
                rlTop.setVisibility(View.INVISIBLE);
            }else {
                tvContent.setVisibility(View.VISIBLE);
                rlTop.setVisibility(View.VISIBLE);
            }
            flag=!flag;
        }

    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The pager index i starts at 0, hence i + 1 in the title.
            tvTitle.setText(getString(R.string.text_photo, i + 1, size));
            // A page beyond the end of the caption list keeps the previous caption.
            if(Helper.isNotNull(tvContent)&&Helper.isNotNull(contentList)&&i <contentList.size()){
                tvContent.setText(contentList.get(i));
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the back button through doBack, which finishes the activity.
            doBack(-1, null);
        }
    };


}
