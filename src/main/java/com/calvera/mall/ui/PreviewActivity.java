package com.calvera.mall.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.calvera.R;
import com.calvera.activity.base.AppActivity;
import com.calvera.filter.BitmapUtils;
import com.calvera.lib.help.Helper;
import com.calvera.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description: 预览图片
 */
public class PreviewActivity extends AppActivity {

    private DisplayImageOptions mOptions;
    private PhotoView photoView;

    public static final String BITMAP_PATH = "bitmapPath";
    private String bitmapPath;
    public static final String HTTP = "http://";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Defaults to an empty string when the extra is missing, so later calls never receive
        // null.
        bitmapPath = "";
        if (Helper.isNotNull(intent) && intent.hasExtra(BITMAP_PATH)) {
            bitmapPath = intent.getStringExtra(BITMAP_PATH);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_delete).setOnClickListener(onClickListener);
        photoView = (PhotoView) findViewById(R.id.pv_preview);
    }

    @Override
    protected void reload() {
        // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if (Helper.isNotNull(photoView) && Helper.isNotNull(bitmapPath)) {
            if (bitmapPath.startsWith(HTTP) || bitmapPath.startsWith("https://")) {
                ImageLoader.getInstance().displayImage(bitmapPath, photoView, mOptions);
            } else {
                // Decoding waits for layout because the view's width and height are 0 until then.
                // The listener stays registered, so each later layout pass decodes the file again.
                photoView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }

    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Helper.isNotNull(bitmapPath)) {
                Bitmap bm = BitmapUtils.decodeBitmap(bitmapPath, photoView.getWidth(), photoView.getHeight());
                photoView.setImageBitmap(bm);
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    setResult(RESULT_OK);
                    // 删除后继续执行返回
                case R.id.tv_back:
                    // doBack ignores its arguments, so back alone finishes with whatever result
                    // was set, which is RESULT_CANCELED unless delete set RESULT_OK first.
                    doBack(RESULT_OK, null);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        finish();
    }
}
