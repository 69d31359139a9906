/*
 * Holds scroll and paging state for another mall page and wires a go-to-top button. reload resets
 * that state, sets height to half the screen height and hides the button before calling
 * noNetReload. upTop resets the scroll total and hides the button. The OnDoubleClick touch
 * listener treats two presses within one second as a double tap that calls upTop.
 */
package com.calvera.mall.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calvera.R;
import com.calvera.activity.base.LoadFragment;
import com.calvera.lib.help.DeviceHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewFragment extends LoadFragment{
    private ImageView loadAnim;
    private ImageView ivUp;

    private int totalDy;
    private int firstHeight;
    private int centerDy;
    private int height;
    private int type;
    private int page;
    private boolean isHasData;
    private boolean isLoad;
    private int popupHeight;
    private int position;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new);
        initializationData();

    }

    @Override
    protected void initViews() {
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        ivUp = (ImageView) findView(R.id.iv_up);
        ivUp.setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        totalDy = 0;
        firstHeight = 0;
        type = -1;
        // Half the screen height in pixels.
        height = DeviceHelper.getScreenHeight(act) / 2;
        page = 1;
        isHasData = true;
        isLoad = true;
        ivUp.setVisibility(View.GONE);
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .build();
        noNetReload();


    }

    public void showMessage(int whichTask) {

    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_up:
                    upTop();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 返回顶部
     */
    private void upTop() {
        // Only the counter and the button are reset here; no scrolling view is moved.
        totalDy = 0;
        ivUp.setVisibility(View.GONE);
    }


    /**
     * Counts ACTION_DOWN events in pairs: the second press is compared with the first, then all
     * counters are reset whether or not the tap was fast enough.
     */
    class OnDoubleClick implements View.OnTouchListener {
        private int count = 0;
        private int firClick = 0;
        private int secClick = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (1 == count) {
                    // The cast keeps only the low 32 bits of the clock, but subtracting two such
                    // values still gives the elapsed milliseconds for gaps this short.
                    firClick = (int) System.currentTimeMillis();
                } else if (2 == count) {
                    secClick = (int) System.currentTimeMillis();
                    // Example: presses 600 ms apart call upTop; presses 1500 ms apart do nothing,
                    // and the next press starts a new pair.
                    if (1000 > secClick - firClick) {
                        upTop();
                    }
                    count = 0;
                    firClick = 0;
                    secClick = 0;
                }

            }
            // Returning true consumes every touch event, so the view never receives its own click
            // or scroll handling.
            return true;
        }
    }

}
