/*
 * Shows goods from MyBoxRequest for category 3 in a paged two-column grid with a loading footer,
 * and lets the user delete items. onCreate builds the rounded image options, then initView sets up
 * the grid and initData creates the goods list shared with BoxAdapter, the scroll listener and the
 * request. The scroll listener and the response callbacks share page, isLoading and hasMore.
 * Scrolling to the last item while idle increments page and requests again, and each response
 * clears isLoading. A long press toggles a delete marker on goods whose type isn't 0. Tapping the
 * marker cancels the collection through CollectGoodsBiz and then removes the item.
 */
package com.calvera.setting.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvera.R;
import com.calvera.activity.base.BaseActivity;
import com.calvera.bean.CommunityImage;
import com.calvera.filter.TimeUtils;
import com.calvera.lib.pulldown.adapter.HeadAdapter;
import com.calvera.mall.http.CollectGoodsBiz;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.setting.http.MyBoxRequest;
import com.cydavio.library.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MyBoxActivity extends BaseActivity implements View.OnClickListener{

	MyBoxRequest request;
	
	List<CommunityImage.Goods> goods;
	BoxAdapter adapter;
	ImageLoader loader;
	LayoutInflater inflater;
	DisplayImageOptions iconOptions;
	
	ImageView iv_none; // 无内容
	View progress; // 菊花
	View connect; // 重新连接
	
	RecyclerView recyclerView;
	GridLayoutManager layout;
	
	/**
	 * onCreate overwrites this with 3 before initData passes it to MyBoxRequest.
	 */
	int category_id = 1;
	/**
	 * Lets only one cancel request run at a time; further delete taps are ignored until it
	 * answers.
	 */
	boolean isDeletingItem = false;
	
	boolean hasMore = true; // 是否还有更多数据
	/**
	 * Starts true so scrolling can't load before the first response. It stays true when initData
	 * finds no network, so scrolling never loads in that case.
	 */
	boolean isLoading = true; // 是否在加载数据
	/**
	 * 0 shows the loading row in the footer, 1 shows the end text; onResponeOk sets it from
	 * hasMore.
	 */
	int loadingType = 0; // 底部加载布局的显示
	int page = 1;
	int count = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_fans);
		category_id = 3;
		
		// Pixel radius passed to RoundedBitmapDisplayer for the item images.
		int radio = getResources().getDimensionPixelOffset(R.dimen.store_history1);
		iconOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(radio))
		.showImageOnLoading(R.drawable.default_ic).showImageOnFail(R.drawable.default_ic)
		.showImageForEmptyUri(R.drawable.default_ic).bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		loader = ImageLoader.getInstance();
		
		initView();
		initData();
	}

	private void initView() {
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		layout  = new GridLayoutManager(this, 2);
		layout.setOrientation(GridLayoutManager.VERTICAL);
		// the last item (the loading footer) spans the whole row
		layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return position == adapter.getItemCount() - 1 ?  2 : 1;
			}
		});
		recyclerView.setLayoutManager(layout);
		
		iv_none = (ImageView) findViewById(R.id.iv_none);
		iv_none.setImageResource(R.drawable.icon_wubaibaoxiang);
		progress = findViewById(R.id.base_progress);
		connect = findViewById(R.id.no_connect_ll);
		connect.setOnClickListener(this);
	}
	
	private void initData() {
		
		goods = new ArrayList<CommunityImage.Goods>();
		adapter = new BoxAdapter(goods);
		recyclerView.setAdapter(adapter);
		
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if(adapter != null) {
					int lastVisibleItemPosition = layout.findLastVisibleItemPosition();
					// Fires once the last visible position reaches the adapter's last item.
					// isLoading blocks repeat triggers from further scroll events until a response
					// arrives.
					if (!isLoading && hasMore && lastVisibleItemPosition >= adapter.getItemCount() - 1) {
						page++;
						requestBoxGoods();
					}
				}
			}
		});
		
		MyBoxRequest.OnMyBoxListener listener = new MyBoxRequest.OnMyBoxListener() {
			
			@Override
			public void onResponeOk(List<CommunityImage.Goods> result,boolean hasMore) {
				
				MyBoxActivity.this.hasMore = hasMore;
				loadingType = hasMore ? 0 : 1;
				// isLoading is cleared here and in onResponeFail.
				isLoading = false;
				progress.setVisibility(View.GONE);
				// An empty list means this was the first page. Results fill it and turn the footer
				// on; an empty first page shows iv_none instead.
				if(MyBoxActivity.this.goods.size() == 0) {
					if(result != null && result.size() > 0) {
						MyBoxActivity.this.goods.addAll(result);
						adapter.setFooterViewShow(true);
						adapter.notifyDataSetChanged();
					}else {
						iv_none.setVisibility(View.VISIBLE);
					}
				}else{
					// Later pages append. An empty later page leaves the list alone, but
					// loadingType still switches the footer.
					if(result != null && result.size() > 0) {
						MyBoxActivity.this.goods.addAll(result);
						adapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onResponeFail(String msg, int responseCode) {
				
				isLoading = false;
				// Undoes the scroll listener's increment so the same page is asked for next time;
				// page never drops below 1.
				if(page > 1) {
					page--;
				}
				progress.setVisibility(View.GONE);
				ToastUtil.show(MyBoxActivity.this, msg);
			}
		};
		request = new MyBoxRequest(listener,category_id);
		// Without a network the connect view appears, no request is sent and the spinner stays
		// visible.
		progress.setVisibility(View.VISIBLE);
		if(!TimeUtils.isNetworkConnected(this)) {
			connect.setVisibility(View.VISIBLE);
		}else {
			connect.setVisibility(View.GONE);
			requestBoxGoods();
		}
	}
	
	private void requestBoxGoods() {
		
		// Set before sending so scroll events during the request can't start another one.
		isLoading = true;
		request.request(page,count);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		}
	}
	
	/**
	 * Binds goods as body rows and the footer whose content follows loadingType; getCount reports
	 * only the goods.
	 */
	class BoxAdapter extends HeadAdapter{
		
		/**
		 * Same list instance as the activity's goods, so addAll in the response listener is
		 * visible here after notifyDataSetChanged.
		 */
		List<CommunityImage.Goods> goods;
		public BoxAdapter(List<CommunityImage.Goods> goods) {
			super();
			// Sets the activity's inflater, which onCreateViewHolder uses for both row kinds.
			MyBoxActivity.this.inflater = LayoutInflater.from(MyBoxActivity.this);
			this.goods = goods;
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public void onBindBodyHolder(RecyclerView.ViewHolder holder, int position) {
			
			BoxViewHolder boxHolder = (BoxViewHolder) holder;
			CommunityImage.Goods good = goods.get(position);
			
			MyBoxActivity.this.loader.displayImage(good.img,boxHolder.iv_box,MyBoxActivity.this.iconOptions);
			// Marks type 0 goods, the same ones onLongClick refuses to delete.
			boxHolder.iv_state.setSelected(good.type == 0);
			// Restores the delete marker from isSelected, so recycled views don't keep another
			// item's marker.
			boxHolder.iv_delete.setVisibility(good.isSelected ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onBindFootHoder(RecyclerView.ViewHolder holder, int position) {
			LoadViewHolder vh = (LoadViewHolder) holder;
			if(loadingType == 0) {
				vh.ll_hasMore.setVisibility(View.VISIBLE);
				vh.tv_none.setVisibility(View.GONE);
			}else {
				vh.ll_hasMore.setVisibility(View.GONE);
				vh.tv_none.setVisibility(View.VISIBLE);
				vh.tv_none.setText("没有了…");
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
			
			View item;
			RecyclerView.ViewHolder holder = null;
			switch (type) {
			case 65534: // footer
				item = inflater.inflate(R.layout.recyclerview_loading, parent, false);
				holder = new LoadViewHolder(item);
				break;
			case 32767: // header
				break;
			default:
				// Any type besides the two special values becomes a goods row.
				item = inflater.inflate(R.layout.item_mybox, parent, false);
				holder = new BoxViewHolder(item);
				break;
			}
			return holder;
		}

		class BoxViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
			
			RelativeLayout rl_root;
			ImageView iv_box;
			ImageView iv_state;
			ImageView iv_delete;

			public BoxViewHolder(View itemView) {
				super(itemView);
				rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
				iv_box = (ImageView) itemView.findViewById(R.id.iv_box);
				iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
				iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
				rl_root.setOnLongClickListener(this);
				iv_delete.setOnClickListener(this);
				rl_root.setOnClickListener(this);
			}
			
			@Override
			public void onClick(View v) {
				
				// The index is captured here and reused inside the async callback below to remove
				// the item.
				final int position = getBodyPosition(getPosition());
				final CommunityImage.Goods good = goods.get(position);
				switch (v.getId()) {
				case R.id.iv_delete:
					if(!isDeletingItem) {
						
						isDeletingItem = true;
						CollectGoodsBiz cancelCollectBiz = new CollectGoodsBiz(MyBoxActivity.this, new CollectGoodsBiz.OnCollectListener() {
							@Override
							public void onResponeOk() {
								
								isDeletingItem = false; 
								// Removes by the index captured at tap time, so the list must not
								// have changed in the meantime.
								goods.remove(position);
								BoxAdapter.this.notifyDataSetChanged();
								// Removing the last item hides the footer and shows iv_none.
								if(goods.size() == 0){
									BoxAdapter.this.setFooterViewShow(false);
									BoxAdapter.this.notifyItemChanged(0);
									iv_none.setVisibility(View.VISIBLE);
								}else {
									adapter.notifyItemRemoved(getPosition());
								}
							}
							@Override
							public void onResponeFail(String msg, int responseCode) {
								isDeletingItem = false; 
								ToastUtil.show(MyBoxActivity.this, msg);
							}
						});
						cancelCollectBiz.requestCancelStore(new String[]{String.valueOf((good.goods_id))});
					}
					break;
				case R.id.rl_root:
					// When the marker is showing, a tap hides it instead of opening the details;
					// otherwise GoodsDetailActivity opens with goods_id passed as a string.
					if(!good.isSelected){
						Intent intent = new  Intent();
						intent.putExtra("extra:goods_id", String.valueOf(good.goods_id));
						intent.setClass(MyBoxActivity.this, GoodsDetailActivity.class);
						startActivity(intent);
					}else {
						good.isSelected = false;
						iv_delete.setVisibility(View.GONE);
					}
					break;
				}
			}
			
			@Override
			public boolean onLongClick(View v) {
				
				CommunityImage.Goods good = goods.get(getBodyPosition(getPosition()));
				// Type 0 goods get only a toast and keep isSelected unchanged.
				if(good.type == 0) {
					Toast.makeText(MyBoxActivity.this, "购买的商品不可以删除", Toast.LENGTH_SHORT).show();
				}else {
					good.isSelected = !good.isSelected;
					iv_delete.setVisibility(good.isSelected ? View.VISIBLE : View.GONE);
				}
				// Returning true consumes the long press, so the row's click handler does not also
				// run.
				return true;
			}
		}
		
		/**
		 * Holds the two footer views that onBindFootHoder switches between.
		 */
		class LoadViewHolder extends RecyclerView.ViewHolder{
			
			View ll_hasMore;
			TextView tv_none;
			public LoadViewHolder(View root) {
				super(root);
				ll_hasMore = root.findViewById(R.id.ll_hasMore);
				tv_none = (TextView) root.findViewById(R.id.tv_none);
			}
		}
	}
}
