/*
 * Presents a specification picker for one goods item in a translucent, title-less dialog and
 * reports the user's choices back through ChooseInterface. showDialog builds the view tree on its
 * first call and afterwards only refreshes the specification list, while notifyDataSetChanged
 * rewrites the stock, quantity, price and category labels from the current GoodsDetail. The
 * quantity buttons change buy_num on the GoodsDetail object passed in and report each new value
 * through changeNum. idMap maps picture ids to thumbnail URLs, so setSelectID can swap the header
 * image when a specification value is picked.
 */
package com.calvera.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.bean.Photo;
import com.calvera.bean.resp.GoodsDetail;
import com.calvera.common.ToastUser;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.mall.adapter.SpecificationAdapter;
import com.calvera.mall.adapter.SpecificationContentAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ChooseSpecificationsDialog {


    /**
     * Callbacks the dialog raises: addCart and buyNow from the action buttons (buyNow also from
     * the confirm button), changeNum after each accepted quantity step, and dismiss when the
     * dialog is closed or cancelled.
     */
    public interface ChooseInterface {
        public void addCart();

        public void buyNow();

        public void changeNum(int num);

        public void dismiss();
    }

    private Activity act;

    private Dialog dialog;
    private View dialogView;
    private View rlSelect;

    private ChooseInterface chooseInterface;
    private GoodsDetail mGoodsDetail;

    private SpecificationAdapter specificationAdapter;
    private SpecificationContentAdapter.SelectValue selectValue;

    /**
     * Maps picture id to thumbnail URL. Every showDialog call adds to it and nothing clears it, so
     * ids from an earlier goods item stay, and a repeated id keeps the last thumb put.
     */
    private Map<Integer, String> idMap;
    private DisplayImageOptions mOptions;
    private ListView llSelect;
    private TextView tv_Category;
    private ImageView bgImageView;
    private TextView limitTv;
    private TextView tvQuantity;
    private TextView tvMoney;
    private TextView tvConfirm;
    private TextView tvBuyNow;
    private TextView tvAddCar;

    /**
     * Only stores collaborators and prepares image options, so every view field stays null until
     * the first showDialog. The options use default_ic while loading, on failure and for an empty
     * URI, and decode in RGB_565, which takes 2 bytes per pixel instead of 4.
     */
    public ChooseSpecificationsDialog(Activity act,
                                      SpecificationContentAdapter.SelectValue selectValue,
                                      ChooseInterface chooseInterface) {
        this.act = act;
        this.selectValue = selectValue;
        this.chooseInterface = chooseInterface;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        idMap = new HashMap<Integer, String>();
    }

    /**
     * Swaps the header image to the thumbnail recorded for this picture id; an id not in idMap
     * leaves the current image unchanged. bgImageView is assigned only inside the first showDialog
     * call.
     */
    public void setSelectID(int selectID) {
        if (Helper.isNotNull(idMap)) {
            if (idMap.containsKey(selectID)) {
                ImageLoader.getInstance().displayImage(idMap.get(selectID), bgImageView, mOptions);
            }
        }
    }

    /**
     * Passing true for type shows only the confirm button; false shows add-to-cart and buy-now
     * instead. showData is applied only when the view is first built; on later calls new labels go
     * through notifyDataSetChanged.
     */
    public void showDialog(GoodsDetail mGoodsDetail, boolean type, String showData) {
        if (Helper.isNull(mGoodsDetail)) {
            return;
        }
        // This stored reference is the object the quantity buttons edit and notifyDataSetChanged
        // reads.
        this.mGoodsDetail = mGoodsDetail;
        if (Helper.isNotNull(mGoodsDetail.pictures)) {
            for (Photo p : mGoodsDetail.pictures) {
                if (Helper.isNotNull(p)) {
                    idMap.put(p.img_id, p.thumb);
                }
            }
        }
        Window dialogWindow;
        // First call only: inflate, wire listeners and fill every label. Later calls reuse these
        // views, so the text set here reflects the first GoodsDetail until notifyDataSetChanged
        // rewrites it.
        if (Helper.isNull(dialog)) {
            dialog = new Dialog(act, android.R.style.Theme_Translucent_NoTitleBar);

            dialogView = ResourceHelper.loadLayout(act, R.layout.dialog_select_specification);

            dialogView.findViewById(R.id.iv_back).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.minus_iv).setOnClickListener(onClickListener);
            dialogView.findViewById(R.id.add_iv).setOnClickListener(onClickListener);

            rlSelect = dialogView.findViewById(R.id.rl_select);
            rlSelect.setOnClickListener(onClickListener);

            bgImageView = (ImageView) dialogView.findViewById(R.id.iv_image);
            // Starts with the first picture's thumb, or an empty URI when there are no pictures,
            // which the options turn into default_ic.
            ImageLoader.getInstance().displayImage(
                    Helper.isNotNull(mGoodsDetail.pictures)
                            && mGoodsDetail.pictures.size() > 0 ? mGoodsDetail.pictures.get(0).thumb : "",
                    bgImageView, mOptions);

            tv_Category = ((TextView) dialogView.findViewById(R.id.tv_name));

            // Must come after the tv_Category assignment, because setShowData toggles that view.
            setShowData(showData);

            limitTv = ((TextView) dialogView.findViewById(R.id.tv_limit_number_of));
            limitTv.setText(act.getString(R.string.leave_num, mGoodsDetail.show_number));

            tvQuantity = ((TextView) dialogView.findViewById(R.id.quantity_tv));
            tvQuantity.setText(mGoodsDetail.buy_num + "");
            tvMoney = ((TextView) dialogView.findViewById(R.id.tv_money));
            tvMoney.setText(act.getString(R.string.money, mGoodsDetail.show_price));

            tvConfirm = ((TextView) dialogView.findViewById(R.id.tv_confirm));
            tvConfirm.setOnClickListener(onClickListener);
            tvAddCar = ((TextView) dialogView.findViewById(R.id.tv_add_car));
            tvAddCar.setOnClickListener(onClickListener);
            tvBuyNow = ((TextView) dialogView.findViewById(R.id.tv_buy_now));
            tvBuyNow.setOnClickListener(onClickListener);

            // The adapter and list exist only when there is at least one specification; otherwise
            // specificationAdapter stays null and notifyDataSetChanged does nothing.
            if (Helper.isNotNull(mGoodsDetail.specification)
                    && mGoodsDetail.specification.size() > 0) {
                // The adapter holds the specification list of the first GoodsDetail; later
                // showDialog calls only ask it to redraw.
                specificationAdapter = new SpecificationAdapter(act, mGoodsDetail.specification, selectValue);
                llSelect = (ListView) dialogView.findViewById(R.id.ll_select);
                llSelect.setAdapter(specificationAdapter);
            }

            dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.h_main_menu_animstyle);
            dialog.onWindowAttributesChanged(dialogWindow.getAttributes());
            // Cancelling, for example with the back key, reports dismiss to the caller; dismiss()
            // does the same for closes started from the dialog's own views.
            dialog.setOnCancelListener(onCancelListener);
            dialog.setContentView(dialogView);
        } else {
            if (Helper.isNotNull(specificationAdapter)) {
                specificationAdapter.notifyDataSetChanged();
            }
        }

        if (type) {
            tvConfirm.setVisibility(View.VISIBLE);
            tvAddCar.setVisibility(View.GONE);
            tvBuyNow.setVisibility(View.GONE);
        } else {
            tvConfirm.setVisibility(View.GONE);
            tvAddCar.setVisibility(View.VISIBLE);
            tvBuyNow.setVisibility(View.VISIBLE);
        }

        dialog.show();
    }

    /**
     * Rewrites the stock, quantity, price and category labels from the stored GoodsDetail and
     * redraws the list. All of it is skipped when no specification adapter exists, so goods
     * without specifications never get these labels refreshed.
     */
    public void notifyDataSetChanged(String showData) {
        if (Helper.isNotNull(specificationAdapter)) {
            limitTv.setText(act.getString(R.string.leave_num, mGoodsDetail.show_number));
            tvQuantity.setText(mGoodsDetail.buy_num + "");
            tvMoney.setText(act.getString(R.string.money, mGoodsDetail.show_price));
            setShowData(showData);
            specificationAdapter.notifyDataSetChanged();
        }

    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the 10 by 10 pixel bounds are
     * set first; without them the icon would have zero size.
     */
    public void setTextDian(TextView textview) {
        Drawable img_on = act.getResources().getDrawable(R.drawable.icon_yuandian);
        img_on.setBounds(0, 0, 10, 10);
        textview.setCompoundDrawables(img_on, null, null, null);
    }

    public void setShowData(String showData) {
        // Returns early until the first showDialog has inflated dialogView.
        if (Helper.isNull(showData) || Helper.isNull(dialogView))
            return;
        // The segments of showData are separated by "ZJ"
        if (showData.indexOf("ZJ") == -1) {
            dialogView.findViewById(R.id.tv_category_lll).setVisibility(View.GONE);
            tv_Category.setVisibility(View.VISIBLE);
            return;
        }
        // String.split drops trailing empty segments: "aZJb" gives 2 parts and fills the first two
        // labels, while "aZJ" gives 1 part and falls to the default case.
        String arrs[] = showData.split("ZJ");

        dialogView.findViewById(R.id.tv_category_lll).setVisibility(View.VISIBLE);
        tv_Category.setVisibility(View.GONE);
        // Labels two to four get the dot icon in front; label one has none.
        setTextDian((TextView) dialogView.findViewById(R.id.tv_category_showtwo));
        setTextDian((TextView) dialogView.findViewById(R.id.tv_category_showthree));
        setTextDian((TextView) dialogView.findViewById(R.id.tv_category_showfour));
        // Two to four segments fill that many labels and hide the rest; one segment or more than
        // four hides the segmented row and shows the single tv_Category label instead.
        switch (arrs.length) {
            case 2:
                dialogView.findViewById(R.id.tv_category_showone).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showtwo).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showthree).setVisibility(View.GONE);
                dialogView.findViewById(R.id.tv_category_showfour).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.tv_category_showone)).setText(arrs[0]);
                ((TextView) dialogView.findViewById(R.id.tv_category_showtwo)).setText(arrs[1]);
                break;
            case 3:
                dialogView.findViewById(R.id.tv_category_showone).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showtwo).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showthree).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showfour).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.tv_category_showone)).setText(arrs[0]);
                ((TextView) dialogView.findViewById(R.id.tv_category_showtwo)).setText(arrs[1]);
                ((TextView) dialogView.findViewById(R.id.tv_category_showthree)).setText(arrs[2]);
                break;
            case 4:
                dialogView.findViewById(R.id.tv_category_showone).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showtwo).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showthree).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.tv_category_showfour).setVisibility(View.VISIBLE);
                ((TextView) dialogView.findViewById(R.id.tv_category_showone)).setText(arrs[0]);
                ((TextView) dialogView.findViewById(R.id.tv_category_showtwo)).setText(arrs[1]);
                ((TextView) dialogView.findViewById(R.id.tv_category_showthree)).setText(arrs[2]);
                ((TextView) dialogView.findViewById(R.id.tv_category_showfour)).setText(arrs[3]);
                break;
            default:
                dialogView.findViewById(R.id.tv_category_lll).setVisibility(View.GONE);
                tv_Category.setVisibility(View.VISIBLE);
                break;
        }
    }

    private DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (Helper.isNotNull(chooseInterface)) {
                chooseInterface.dismiss();
            }
        }
    };
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // iv_back and rl_select both close the dialog; tv_confirm and tv_buy_now both trigger
            // buyNow.
            switch (v.getId()) {
                case R.id.iv_back:
                case R.id.rl_select:
                    dismiss();
                    break;
                case R.id.minus_iv:
                    if (Helper.isNotNull(mGoodsDetail)
                            && Helper.isNotNull(tvQuantity)) {
                        // Keeps buy_num at 1 or more: at buy_num 1 the check 0 > 0 fails and a
                        // toast is shown instead of changing the count.
                        if (mGoodsDetail.buy_num - 1 > 0) {
                            mGoodsDetail.buy_num--;
                            tvQuantity.setText(mGoodsDetail.buy_num + "");
                            if (Helper.isNotNull(chooseInterface)) {
                                chooseInterface.changeNum(mGoodsDetail.buy_num);
                            }
                        } else {
                            ToastUser.showToast(R.string.text_no_zero);
                        }
                    }
                    break;
                case R.id.add_iv:
                    if (Helper.isNotNull(mGoodsDetail)
                            && Helper.isNotNull(tvQuantity)) {
                        // show_number is the upper bound: with show_number 5 and buy_num 5, 5 >= 6
                        // fails and the maximum toast is shown; with buy_num 4 it rises to 5 and
                        // changeNum(5) is called.
                        if (mGoodsDetail.show_number >= mGoodsDetail.buy_num + 1) {
                            mGoodsDetail.buy_num++;
                            tvQuantity.setText(mGoodsDetail.buy_num + "");
                            if (Helper.isNotNull(chooseInterface)) {
                                chooseInterface.changeNum(mGoodsDetail.buy_num);
                            }

                        } else {
                            ToastUser.showToast(R.string.text_no_max);
                        }
                    }
                    break;
                case R.id.tv_confirm:
                case R.id.tv_buy_now:
                    if (Helper.isNotNull(chooseInterface)) {
                        chooseInterface.buyNow();
                    }
                    break;
                case R.id.tv_add_car:
                    if (Helper.isNotNull(chooseInterface)) {
                        chooseInterface.addCart();
                    }
                    break;

            }
        }
    };

    /**
     * Dialog.dismiss does not fire the cancel listener, so the caller is notified here directly
     * and only once per close.
     */
    public void dismiss() {
        if (Helper.isNotNull(dialog)) {
            dialog.dismiss();
        }
        if (Helper.isNotNull(chooseInterface)) {
            chooseInterface.dismiss();
        }
    }
}
