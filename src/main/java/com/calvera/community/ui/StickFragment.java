/*
 * Shows a horizontal strip of stickers loaded through GetStickBiz and, on each tap, puts a copy of
 * the tapped sticker onto the host PhotoActivity as a removable BeautImgItemView. The fragment
 * must be hosted by PhotoActivity, because onCreate casts the activity and the click handlers call
 * its limit check, add and remove methods. onCreateView builds the empty list and the adapter
 * before onActivityCreated starts the request, so the response callback fills that same list. Each
 * StickImage counts its copies on the photo in selectedCount, and its cell stays highlighted while
 * that count is above zero.
 */
package com.calvera.community.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.bean.StickImage;
import com.calvera.community.http.GetStickBiz;
import com.calvera.dialog.BeautRemoveDialog;
import com.calvera.widget.BeautImgItemView;
import com.cydavio.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 贴纸
 *
 */
@SuppressLint("InflateParams")
public class StickFragment extends Fragment{
    /**
     * Host activity, cast in onCreate; the adapter and holders use it for toasts, the remove
     * dialog and the sticker limit, add and remove calls.
     */
    PhotoActivity context;
    RecyclerView recyclerView;
    ImageLoader loader;
    DisplayImageOptions options;
    View progress;
    /**
     * The same list object is handed to the adapter, which keeps the reference. The response
     * callback refills it in place rather than replacing it, so the adapter sees the new items.
     */
    List<StickImage> images;
    StickAdapter adapter;
    /**
     * Kept from onCreateView so the adapter and holders can inflate cells and overlay views.
     */
    LayoutInflater inflater;

    public static StickFragment newInstance(){
        StickFragment f = new StickFragment();
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (PhotoActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated without a parent, so layout params on the root element are not applied; the
        // class-level lint suppression covers this.
        View v = inflater.inflate(R.layout.fragment_photo_filter, null);
        progress = v.findViewById(R.id.pb_photo);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_photoFilter);
        LinearLayoutManager layout = new LinearLayoutManager(context);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layout);
        images = new ArrayList<>();
        adapter = new StickAdapter(images);
        recyclerView.setAdapter(adapter);
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData(){
        loader = ImageLoader.getInstance();
        // The default_ic placeholder shows while loading, on failure and for an empty url. RGB_565
        // stores each pixel in two bytes and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_ic)
                .showImageOnFail(R.drawable.default_ic)
                .showImageForEmptyUri(R.drawable.default_ic)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        new GetStickBiz(new GetStickBiz.OnGetStickListener() {
            @Override
            public void onResponseSuccess(List<StickImage> stickImages) {
                progress.setVisibility(View.GONE);
                // A null or empty response keeps whatever list is already shown; the spinner is
                // hidden either way.
                if(stickImages!=null && stickImages.size()>0){
                    images.clear();
                    images.addAll(stickImages);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseFail(String msg, int responseCode) {
                progress.setVisibility(View.GONE);
                ToastUtil.show(context,msg);
            }
        }).requestSticks();
    }

    class StickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        List<StickImage> images;
        public StickAdapter(List<StickImage> images){this.images = images;}
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the cell itself.
            View v = inflater.inflate(R.layout.photo_stick_item, parent, false);
            StickHolder holder = new StickHolder(v);
            holder.iv_stick = (ImageView) v.findViewById(R.id.iv_stick);
            return holder;
        }
        @Override
        public int getItemCount() {
            return images.size();
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final StickImage image = images.get(position);
            final StickHolder vh = (StickHolder) holder;
            // The click listener is set once, in the holder constructor, so it reads this field to
            // find which sticker the recycled cell now shows.
            vh.position= position;
            loader.displayImage(image.url,vh.iv_stick,options);
            // The highlight is restored from the model because a recycled cell may still carry
            // another sticker's selected state.
            vh.root.setSelected(image.isSelected);
        }
        class StickHolder extends RecyclerView.ViewHolder {
            ImageView iv_stick;
            View root;
            int position;
            public StickHolder(View itemView) {
                super(itemView);
                root = itemView;
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final StickImage image = images.get(position);
                        // Taps are ignored while the cell has no drawable, since the overlay copy
                        // below is made from that drawable.
                        if(iv_stick.getDrawable()!=null){
                            if(context.isBeautCountMax()){Toast.makeText(context,"最多使用6个贴纸",Toast.LENGTH_SHORT).show();}
                            else{
                                // Only the first copy marks the sticker selected; later copies
                                // just raise the count. Example: two taps give selectedCount 2;
                                // removing one leaves 1 and the highlight stays; removing the
                                // second reaches 0 and clears it.
                                if(!image.isSelected){root.setSelected(true);image.isSelected = true;}
                                image.selectedCount++;
                                final BeautImgItemView itemView = (BeautImgItemView) inflater.inflate(R.layout.beautimg_item, null);
                                // newDrawable gives the overlay its own Drawable instance built
                                // from the same constant state, so bounds or state changes on one
                                // view do not reach the other.
                                itemView.setImageDrawable(iv_stick.getDrawable().getConstantState().newDrawable());
                                itemView.setOnRemoveClickListener(new BeautImgItemView.OnRemoveClickListener() {
                                    @Override
                                    public void onRemoveClick(BeautImgItemView imgView) {
                                        // Only the dialog's onRemove callback removes the copy and
                                        // lowers the count; until then both stay as they are.
                                        BeautRemoveDialog dialog = new BeautRemoveDialog(context);
                                        dialog.setOnRemoveClickListener(new BeautRemoveDialog.OnRemoveClickListener() {
                                            @Override
                                            public void onRemove() {
                                                context.removeBeautItemView(itemView);
                                                image.selectedCount--;
                                                if(image.selectedCount==0) {root.setSelected(false);image.isSelected = false;}
                                            }
                                        });
                                        dialog.show();
                                    }
                                });
                                // The host places the view on the photo; the limit checked above
                                // is decided by the host as well.
                                context.addBeautItem(itemView);
                            }
                        }
                    }
                });
            }
        }
    }
}
