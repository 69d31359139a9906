/*
 * Shows the caller's image paths as swipeable pages and lets the user delete the page on screen.
 * getParams_2 copies the non-empty paths and a start index from the launching intent. initViews
 * binds the title, the pager and the two buttons, and reload fills the pager and title from that
 * state. bitmapPath, position and size are shared by the page listener and the delete handler,
 * which keep them in step with the pager, and doBack hands the remaining paths back under the same
 * BITMAP_PATH key.
 */
package com.calvera.mall.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.lib.help.Helper;
import com.calvera.mall.adapter.BrowsePhotosdapter;

import java.util.ArrayList;

/**
 * 大图预览
 */
public class PreviewDelActivity extends AppActivity {

    /**
     * Paths currently shown; null or empty entries from the intent are dropped, so indices here
     * can differ from those in the caller's array.
     */
    private ArrayList<String> bitmapPath;

    private ViewPager mViewPager;

    private TextView tvContent;

    public static final String HTTP = "http://";

    public static final String BITMAP_PATH = "bitmapPath";
    public static final String POSITION = "position";

    /**
     * position is the index of the page on screen, kept current by onPageSelected so that delete
     * removes what the user is looking at; size caches the list length for the title.
     */
    private int position,size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager_del);
        initializationData();
    }


    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        bitmapPath = new ArrayList<>();
        if (Helper.isNotNull(intent)) {
            if (intent.hasExtra(BITMAP_PATH)) {
                String[] bitmap = intent.getStringArrayExtra(BITMAP_PATH);
                // If the extra is present, each entry is checked and only non-empty paths are
                // kept, in their original order.
                for (String string : bitmap) {
                    if (Helper.isNotEmpty(string)) {
                        bitmapPath.add(string);
                    }
                }
            }
            if (intent.hasExtra(POSITION)) {
                position = intent.getIntExtra(POSITION, 0);
                // A start index of -1 is treated as the first page.
                if (-1 == position) {
                    position = 0;
                }
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.iv_del).setOnClickListener(onClickListener);
        tvContent = (TextView) findView(R.id.tv_title);
        mViewPager = (ViewPager) findView(R.id.vp_image);
    }

    @Override
    protected void reload() {
        size = bitmapPath.size();
        mViewPager.setAdapter(new BrowsePhotosdapter(bitmapPath));
        // ViewPager clamps an out-of-range index, so a start index past the end shows the last
        // page.
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        tvContent.setText(getString(R.string.text_photo,position + 1,size));
    }


    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pPosition) {
            position = pPosition;
            tvContent.setText(getString(R.string.text_photo, pPosition + 1, size));
        }

        @Override
        public void onPageScrollStateChanged(int pState) {
        }

        @Override
        public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_back:
                    doBack(Activity.RESULT_OK,null);
                    break;
                case R.id.iv_del:
                    // Example: with three paths and the user on the second page (position 1), that
                    // entry is removed and the pager is rebuilt with two pages. It is then reset
                    // to the first page, so the title is built from 1 and 2.
                    if(Helper.isNotNull(bitmapPath)&&position<bitmapPath.size()) {
                        bitmapPath.remove(position);
                        mViewPager.setAdapter(new BrowsePhotosdapter(bitmapPath));
                        size = bitmapPath.size();
                        // Deleting the last remaining path closes the screen at once, returning an
                        // empty list.
                        if(size==0){
                            doBack(Activity.RESULT_OK,null);
                        }else{
                            position = 0;
                            mViewPager.setCurrentItem(position);
                        }
                        tvContent.setText(getString(R.string.text_photo,position+1,size));
                    }
                    break;
            }
        }
    };


    /**
     * Ignores both arguments and always reports RESULT_OK with the current list, so the caller
     * gets back only the paths left after any deletions.
     */
    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(BITMAP_PATH,bitmapPath);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
}
