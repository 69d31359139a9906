/*
 * Lets the user rate and review every goods item of one order. The order from the intent is
 * reloaded through GetOrderDetailBiz, and each returned goods item gets a default comment with
 * 5-star ranks before the adapter shows it. Adding a photo goes through the adapter callback,
 * which stores the target goods index and photo slot in the shared fields position and imgSize;
 * onActivityResult later writes into that slot. On submit, each filled photo slot is queued for
 * upload, and the comment is sent through CommentOrderBiz only after the upload completes, or at
 * once if there are no photos.
 */
package com.calvera.order.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.Order;
import com.calvera.bean.req.GoodsComment;
import com.calvera.bean.req.OrderGoods;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.bean.resp.Rank;
import com.calvera.common.CommonMethod;
import com.calvera.common.ToastUser;
import com.calvera.community.ui.CameraActivity;
import com.calvera.dialog.CommunityDialog;
import com.calvera.dialog.CustomDialog;
import com.calvera.filter.BitmapUtils;
import com.calvera.lib.help.Helper;
import com.calvera.lib.until.ConfigUtils;
import com.calvera.lib.upyun.UpYunPicUpload;
import com.calvera.mall.ui.PreviewDelActivity;
import com.calvera.order.adapter.OrderCommentAdapter;
import com.calvera.order.http.CommentOrderBiz;
import com.calvera.order.http.GetOrderDetailBiz;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 评价
 */
public class OrderCommentActivity extends LoadActivity{

    /**照相选择图片*/
    private final static int REQUEST_CAMERA = 2;
    /**相册选择图片*/
    private final static int REQUEST_PHOTO = 1;
    /**图片查看删除*/
    private final static int REQUEST_PREVIEW = 3;
    /**内容*/
    private LinearLayout flContent;
    /**加载动画*/
    private ImageView loadAnim;
    private ListView listView;
    /**数据*/
    private List<OrderGoods> dataList;
    /**
     * Bound to dataList itself, so appending to that list and calling notifyDataSetChanged
     * refreshes the rows.
     */
    private OrderCommentAdapter mAdapter;
    /**添加图片或者删除图片*/
    private int position;
    /**
     * Holds the photo slot index inside that goods item's bitmapPath, not a count;
     * onActivityResult writes the chosen path into this slot.
     */
    private int imgSize;
    /**压缩宽度*/
    private int width;
    /**
     * Set together with width by addPhoto; used to compress picked images and copied into the
     * goods item's widths and heights arrays.
     */
    private int height;
    /**
     * Back-confirmation dialog, built on the first goBack call and reused afterwards.
     */
    private Dialog customDialog;
    /**
     * Overall service rating, sent with the comment request beside the per-goods ranks.
     */
    private RatingBar goodsService;
    private RatingBar goodsPost;
    /**当前订单*/
    private Order mOrder;
    ///////////////////业务相关
    /**订单详情*/
    private GetOrderDetailBiz mGetOrderDetailBiz;
    /**
     * Uploads the photos on submit; its listener starts the comment request only after the upload
     * succeeds.
     */
    private UpYunPicUpload upYunPicUpload;
    /**添加照片对话框*/
    private CommunityDialog dialog;
    /**提交订单评论*/
    private CommentOrderBiz mCommentOrderBiz;

    ///////////////////////监听相关
    private OrderCommentAdapter.AddDelPhotoInterface addDelPhotoInterface = new OrderCommentAdapter.AddDelPhotoInterface() {
        /**
         * 删除图片
         * @param goodsPos 商品位置
         * @param position 当前
         * @param width 宽度
         * @param height 高度
         */
        @Override
        public void delPhoto(int goodsPos, int position, int width, int height) {
            // The width and height passed in are ignored; delImg uses the width and height fields
            // last stored by addPhoto.
            delImg(goodsPos,position);
        }

        /**
         * 添加图片
         * @param goodsPos 商品位置
         * @param position 当前
         * @param width 宽度
         * @param height 高度
         */
        @Override
        public void addPhoto(int goodsPos, int position, int width, int height) {
            // Both indices must be stored before the chooser or preview opens, because
            // onActivityResult reads them only after the other screen returns.
            OrderCommentActivity.this.position = goodsPos;
            OrderCommentActivity.this.imgSize = position;

            OrderCommentActivity.this.width = width;
            OrderCommentActivity.this.height = height;
            if (Helper.isNotNull(dataList) && goodsPos < dataList.size()) {
                OrderGoods orderGoods = dataList.get(goodsPos);
                if (Helper.isNotNull(orderGoods) && position < orderGoods.bitmapPath.length) {
                    // An empty slot opens the gallery or camera chooser; a filled slot opens the
                    // preview screen, where images can be deleted.
                    if (Helper.isEmpty(orderGoods.bitmapPath[position])) {
                        if (Helper.isNotNull(dialog) && !dialog.isShowing()) {
                            dialog.show();
                        }
                    } else {
                        // The preview gets the whole path array and the tapped index; the paths it
                        // sends back replace this goods item's slots under REQUEST_PREVIEW.
                        Intent intent = new Intent(OrderCommentActivity.this, PreviewDelActivity.class);
                        intent.putExtra("bitmapPath", orderGoods.bitmapPath);
                        intent.putExtra("position", position);
                        startActivityForResult(intent, REQUEST_PREVIEW);
                    }
                }
            }
        }
    };
    /**
     * 图片上传
     */
    private UpYunPicUpload.MultiUploadListener multiUploadListener = new UpYunPicUpload.MultiUploadListener() {
        /**
         * 进度
         * @param newProgress
         * @param max
         */
        @Override
        public void onUploadProgress(long newProgress, long max) {

        }

        // completePath is not read, because the remote URLs were already written into each comment
        // before the upload started; on failure the progress shown at submit is hidden here.
        @Override
        public void onComplete(boolean isComplete, List<String> completePath, String info, int status_code) {

            if (isComplete){
                commentGoods();
            }else{
                ToastUser.showToast(info);
                dismissProgress();
            }
        }
    };

    /**
     * 添加图片对话框
     */
    private CommunityDialog.OnDialogClickListener onDialogClickListener = new CommunityDialog.OnDialogClickListener() {
        @Override
        public void openPhoto() {
            // startActivityForResult throws when no app handles ACTION_PICK; the exception is
            // caught and a toast is shown instead.
            try {
                Intent intentPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentPhoto, REQUEST_PHOTO);
            } catch (Exception e) {
                ToastUser.showToast(R.string.text_system_photo_no_open);
            }
        }

        @Override
        public void openCamera() {
            Intent intent = new Intent(OrderCommentActivity.this, CameraActivity.class);
            // Asks CameraActivity to return its result; the captured path is read back as the
            // "bitmapPath" string extra.
            intent.putExtra("isForResult", true);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    };

    /**
     * 订单评论回调
     */
    private CommentOrderBiz.OnCommentOrderListener onCommentOrderListener = new CommentOrderBiz.OnCommentOrderListener() {
        @Override
        public void onResponeOk() {
            // On success, hide progress, broadcast "my_evaluated_succ", return RESULT_OK to the
            // caller and close.
            dismissProgress();
            ToastUser.showToast(R.string.text_evaluation_succ);
            sendBroadcast(new Intent("my_evaluated_succ"));
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onResponeFail(String info, int status_code) {
            dismissProgress();
            ToastUser.showToast(info);
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                /**返回*/
                case R.id.tv_back:
                    doBack(-1,null);
                    break;
                /**提交*/
                case R.id.tv_right:
                    // Parallel lists: entry i of filePath is uploaded to entry i of destPath.
                    List<String> filePath = new ArrayList<String>();
                    List<String> destPath = new ArrayList<String>();
                    showProgress();
                    for (OrderGoods orderGoods:dataList) {
                        List<String> paths = new ArrayList<String>();
                        if (Helper.isNotNull(orderGoods) && Helper.isNotNull(orderGoods.bitmapPath)){
                            for (String string : orderGoods.bitmapPath) {
                                // Slots are kept packed from index 0 by delImg and the preview
                                // result, so the first empty slot ends that goods item's photos.
                                if (Helper.isEmpty(string)){
                                    break;
                                }else{
                                    filePath.add(CommonMethod.getSmallBitmap(string,null));
                                    // The remote path is generated before the upload, and its
                                    // public URL (IP_PORT + "upyun/" + path) goes into the comment
                                    // right away.
                                    String path = ConfigUtils.createCommentPath();
                                    destPath.add(path);
                                    paths.add(com.calvera.app.AppConfig.IP_PORT+"upyun/"+path);
                                }
                            }
                            // A goods item with no photos gets an empty JSON array; the field is
                            // left unset only when bitmapPath itself is null.
                            orderGoods.comment.img_arr = getCompletePath(paths);
                        }
                    }
                    //图片上传
                    if (filePath.size() > 0){
                        upYunPicUpload.uploadImageFile(filePath,destPath);
                    }else{
                        commentGoods();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_comment_activity);
        initializationData();
    }

    @Override
    protected void getParams_2() {
        Intent intent = getIntent();
        // Starts from an empty Order, so initBiz still has an order to request when the extra is
        // missing; the intent's order replaces it when present.
        mOrder = new Order();
        if (Helper.isNotNull(intent) && intent.hasExtra("extra:order_info")) {
            mOrder = intent.getParcelableExtra("extra:order_info");
        }
    }

    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.lv_content);
        flContent = (LinearLayout) findView(R.id.fl_content);
        loadAnim = (ImageView) findView(R.id.iv_load_anim);
        goodsService = (RatingBar) findView(R.id.goods_service_rb);
        goodsPost = (RatingBar) findView(R.id.goods_post_rb);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.text_order_comment_title);
        // Back and submit share one listener, which switches on the view id.
        findViewById(R.id.tv_back).setOnClickListener(onClickListener);
        findViewById(R.id.tv_right).setOnClickListener(onClickListener);
    }

    @Override
    protected void reload() {
        //初始化图片上传
        upYunPicUpload = new UpYunPicUpload();
        // Each reload builds a new uploader, chooser dialog, list and adapter before starting the
        // request.
        upYunPicUpload.setMultiUploadListener(multiUploadListener);
        //初始化添加图片
        dialog = new CommunityDialog(this);
        dialog.setOnDialogClickListener(onDialogClickListener);

        dataList = new ArrayList<OrderGoods>();
        mAdapter = new OrderCommentAdapter(this,dataList,addDelPhotoInterface);
        listView.setAdapter(mAdapter);
        initBiz();
    }

    private void initBiz() {
        if (Helper.isNotNull(mOrder)) {
            startLoadAnim(flContent, loadAnim);
            // The detail request object is created once and reused by later reloads and
            // noNetReload.
            if (Helper.isNull(mGetOrderDetailBiz)) {

                mGetOrderDetailBiz = new GetOrderDetailBiz(this, new GetOrderDetailBiz.OnGetOrderDetailListener() {
                    @Override
                    public void onResponeOk(Order order,DiscountBeanResp discountBeanResp) {
                        // A null order shows the no-data state; a non-null order whose goods_list
                        // is null clears loading but leaves the list empty.
                        if (Helper.isNull(order)){
                            noDataLoadAnim(flContent, loadAnim);
                        }else {
                            clearLoadAnim(flContent, loadAnim);
                            if (Helper.isNotNull(order.goods_list)){
                                mOrder = order;
                                for (OrderGoods orderGoods:order.goods_list) {
                                    // Each goods item gets a comment that starts at 5 stars in all
                                    // three ranks and carries the ids and attributes the server
                                    // needs to match it.
                                    GoodsComment comment = new GoodsComment();
                                    Rank rank = new Rank(5f,5f,5f);
                                    comment.rank = rank;
                                    comment.goods_id = orderGoods.goods_id;
                                    comment.goods_attr = orderGoods.goods_attr;
                                    comment.og_rec_id = orderGoods.rec_id;
                                    orderGoods.comment = comment;
                                }
                                dataList.addAll(order.goods_list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onResponeFail(String info, int status_code) {
                        ToastUser.showToast(info);
                        noDataLoadAnim(flContent, loadAnim);
                    }
                });
            }
            // The request uses mOrder.id, which is the intent's order on the first call and the
            // loaded order after a success.
            mGetOrderDetailBiz.request(mOrder.id);
        }
    }

    /**
     * 删除
     * @param goodsPos
     * @param position
     */
    private void delImg(int goodsPos, int position) {
        // Shifts later photos down one slot, stopping at the first empty successor, which is
        // cleared. Example: [a,b,c,null,null], delete 1 → i=1 copies c into slot 1, i=2 sees slot
        // 3 empty, clears slot 2 → [a,c,null,null,null].
        if (Helper.isNotNull(dataList) && goodsPos < dataList.size()) {
            OrderGoods orderGoods = dataList.get(goodsPos);
            orderGoods.imgSize--;
            // The fixed bound 5 assumes bitmapPath, widths and heights each hold at least five
            // slots.
            for (int i = position; i < 5; i++) {
                if (i + 1 < 5 && Helper.isNotEmpty(orderGoods.bitmapPath[i + 1]) && Helper.isNotNull(orderGoods.bitmapPath[i + 1])) {
                    orderGoods.bitmapPath[i] = orderGoods.bitmapPath[i + 1];
                    // Shifted slots take the shared width and height fields rather than the values
                    // from the slot that moved.
                    orderGoods.widths[i] = width;
                    orderGoods.heights[i] = height;
                } else {
                    orderGoods.bitmapPath[i] = null;
                    break;
                }
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave the slots untouched.
        if (RESULT_OK == resultCode) {
            if (Helper.isNotNull(data) && REQUEST_PREVIEW != requestCode) {
                String selectPath = null;

                switch (requestCode) {
                    case REQUEST_PHOTO:
                        // The gallery returns a content URI that is resolved to a file path; the
                        // camera returns a path directly.
                        selectPath = BitmapUtils.getBitmapPathByUri(this,data.getData());
                        break;
                    case REQUEST_CAMERA:
                        selectPath = data.getStringExtra("bitmapPath");
                        break;
                }

                if (Helper.isNotEmpty(selectPath)) {
                    //图片压缩
                    Bitmap b =BitmapUtils.compressBitmap(selectPath,width,height,true);
                    if (Helper.isNull(b)){
                        ToastUser.showToast(R.string.text_select_no);
                        return;
                    }
                        if (Helper.isNotNull(dataList) && position < dataList.size()) {
                            OrderGoods orderGoods = dataList.get(position);
                            // The count is capped at 5. Example: a count of 5 becomes 6, then is
                            // reset to 5.
                            orderGoods.imgSize++;
                            if (5 < orderGoods.imgSize) {
                                orderGoods.imgSize = 5;
                            }

                            if (Helper.isNotNull(orderGoods.bitmapPath) && imgSize < orderGoods.bitmapPath.length) {
                                // Written into the slot recorded by addPhoto, so the chosen image
                                // goes exactly where the user tapped.
                                orderGoods.bitmapPath[imgSize] = selectPath;
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                }
            } else if (REQUEST_PREVIEW == requestCode && Helper.isNotNull(data) && data.hasExtra("bitmapPath")) {
                // The preview returns the remaining paths. Slots 0 to size-1 are refilled from
                // that list and the rest are cleared. Example: 3 paths leave slots 0–2 filled,
                // slots 3–4 null and imgSize at 3.
                List<String> pathList = data.getStringArrayListExtra("bitmapPath");
                if (Helper.isNotNull(pathList) && Helper.isNotNull(dataList) && position < dataList.size()) {
                    OrderGoods orderGoods = dataList.get(position);
                    orderGoods.imgSize = pathList.size();
                    for (int i = 0; i < 5; i++) {
                        if (i < orderGoods.imgSize) {
                            orderGoods.bitmapPath[i] = pathList.get(i);
                            orderGoods.widths[i] = width;
                            orderGoods.heights[i] = height;
                        } else {
                            orderGoods.bitmapPath[i] = null;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * 订单评论
     */
    private void commentGoods() {
        // Both are needed to build the request; without them the submit ends here silently.
        if (Helper.isNull(mOrder) || Helper.isNull(dataList)) {
            return;
        }
        // Each goods item with a comment adds one JSON object; when toJson throws, that item is
        // left out and the rest are still sent.
        JSONArray goodsCmtArray = new JSONArray();
        for (OrderGoods orderGoods:dataList) {
            if (Helper.isNotNull(orderGoods) && Helper.isNotNull(orderGoods.comment)){

                try {
                    goodsCmtArray.put(orderGoods.comment.toJson());
                } catch (JSONException e) {
                }

            }

        }
        if (Helper.isNull(mCommentOrderBiz)) {
            mCommentOrderBiz = new CommentOrderBiz(this, onCommentOrderListener);
        }
        // Sends the order id, the per-goods array and the two overall ratings; the request object
        // is created on first use and reused.
        mCommentOrderBiz.request(mOrder.id,goodsCmtArray,goodsService.getRating(),goodsPost.getRating());
    }

    /**
     * 获取完整地址
     *
     * @param completePath 绝对路径
     * @return
     */
    private JSONArray getCompletePath(List<String> completePath) {
        // Null or empty input gives an empty array; otherwise each URL is added in order.
        JSONArray jsonArray = new JSONArray();
        if (Helper.isNotNull(completePath) && completePath.size() > 0) {
            for (String data : completePath) {
                jsonArray.put(data);
            }
            return jsonArray;
        } else {
            return jsonArray;
        }
    }

    /**
     * The dialog cannot be cancelled from outside. Yes broadcasts "change_evaluated" and closes
     * without setting a result; Cancel only hides the dialog.
     */
    protected void goBack() {
        if (Helper.isNull(customDialog)){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getString(R.string.text_go_rece));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    customDialog.cancel();
                    sendBroadcast(new Intent("change_evaluated"));
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    customDialog.cancel();
                }
            });
            customDialog = builder.create();
        }
        customDialog.show();
    }

    @Override
    protected void noNetReload() {
        // Restarts the loading state and repeats the detail request without rebuilding the list or
        // adapter.
        startLoadAnim(flContent,loadAnim);
        initBiz();
    }

    @Override
    protected void doBack(int keyCode, KeyEvent event) {
        // The hardware back key and the title back button both go to the confirmation dialog
        // instead of closing at once.
        goBack();
    }
}
