/*
 * Lets the user file a new refund or edit an existing refund request by choosing a reason, typing
 * a note and attaching up to three photos. getParams_2 picks the mode: a non-empty REC_ID extra
 * means editing that refund; otherwise the "extra:order_info" value identifies the item to refund.
 * initRefundReason loads the amounts and the reason list from the server, and in edit mode it also
 * restores the saved reason, note and photos. On submit, requestRefund gathers the slot paths in
 * bitmapPath and uploads them through UpYunPicUpload when any exist. The change or submit request
 * is then sent from the upload callback or directly, and its listener closes the screen on
 * success.
 */
package com.calvera.order.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvera.R;
import com.calvera.activity.base.LoadActivity;
import com.calvera.bean.req.ChangeRefundBeanReq;
import com.calvera.bean.req.SubmitRefundBeanReq;
import com.calvera.bean.resp.ReasonBeanResp;
import com.calvera.bean.resp.ReasonDataBeanResp;
import com.calvera.bean.resp.ReasonRedBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.ToastUser;
import com.calvera.community.ui.CameraActivity;
import com.calvera.dialog.CommunityDialog;
import com.calvera.filter.BitmapUtils;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.ResourceHelper;
import com.calvera.lib.until.ConfigUtils;
import com.calvera.lib.upyun.UpYunPicUpload;
import com.calvera.mall.ui.PreviewDelActivity;
import com.calvera.order.adapter.RefundAdapter;
import com.calvera.order.http.ChangeRefundReasonBiz;
import com.calvera.order.http.GetRefundDataBiz;
import com.calvera.order.http.GetRefundReasonBiz;
import com.calvera.order.http.SubmitRefundReasonBiz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 退款/退货页
 *
 */
public class RefundActivity extends LoadActivity {
	
	/**
	 * Key of the intent extra that carries the refund id for edit mode, and of the result extra
	 * that returns recID after a successful submit.
	 */
	public static final String REC_ID = "red_id";
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_PHOTO = 1; // 相册
	private static final int REQUEST_CAMERA = 2; // 相机
	private static final int REQUEST_PREVIEW = 3; // 预览	
	
	// Both http:// and https:// addresses start with it.
	private static final String HTTP = "http";
	/**
	 * Prefix added to local file paths so ImageLoader loads them from disk.
	 */
	private static final String FILE = "file://";
	/**
	 * Scheme prefix that makes ImageLoader load a drawable resource; it is used to reset an
	 * emptied photo slot.
	 */
	private static final String DRAWABLE = "drawable://";

	private TextView selectReson;
	private TextView refundMoney;
	private TextView refundMoneyRed;
	private EditText refundDesc;
	
	/**
	 * Parallel arrays indexed by photo slot 0 to 2: the frame holding each slot, its image and its
	 * delete icon.
	 */
	private FrameLayout[] flOut;
	private ImageView[] refundImg;
	private ImageView[] refundImgDel;
	private ImageView loadAnim;
	private RelativeLayout rlContent;
	
	/**
	 * Number of photo slots, set to 3 in initViews; every slot loop runs up to it.
	 */
	private int imgSize;
	/**
	 * Slot that selectPhoto or delImg last acted on; onActivityResult shows a gallery or camera
	 * image in this slot.
	 */
	private int subscript;
	/**
	 * Item id used for a new refund, taken from "extra:order_info"; it is an empty string when the
	 * extra is absent.
	 */
	private String recID;
	/**
	 * Id of the refund being edited; an empty string means a new refund.
	 */
	private String refID;
	
	/**
	 * Per-slot image path: either a URL starting with "http" restored from the server, or a local
	 * file path. A null or empty entry marks a free slot. Filled slots are kept at the front,
	 * because delImg shifts later ones down and a preview result rewrites the array in list order.
	 */
	private String[] bitmapPath;
	private CommunityDialog dialog;
	/**
	 * filePath holds the paths handed to the uploader and is rebuilt on each submit. destPath
	 * holds one upload target per slot and is created once by initDestPath. completePath holds the
	 * paths returned by a successful upload and is null when no photo was sent.
	 */
	private List<String> filePath;
	private List<String> destPath;
	private List<String> completePath;
	private DisplayImageOptions mOptions;
	
	private UpYunPicUpload upYunPicUpload;
	/**
	 * Reasons offered in the popup; the list is replaced on each successful load.
	 */
	private List<ReasonBeanResp> refundReason;
	private PopupWindow mSelectResonPw;
	private RefundAdapter mRefundAdapter;
	
	/**
	 * Reason chosen by the user or restored in edit mode; submit is refused while it is null.
	 */
	private ReasonBeanResp reasonBeanResp;
	private ChangeRefundReasonBiz changeRefundReasonBiz;
	private SubmitRefundReasonBiz submitRefundReasonBiz;
	private GetRefundDataBiz getRefundDataBiz;
	private GetRefundReasonBiz getRefundReasonBiz;
	
	/**
	 * Edit-mode data from GetRefundDataBiz; it stays null in new-refund mode.
	 */
	private ReasonDataBeanResp dataBeanResp;
	/**
	 * New-refund data from GetRefundReasonBiz; its amounts are echoed back in the submit request.
	 */
	private ReasonRedBeanResp reasonRed;
	/**
	 * True in edit mode; getParams_2 decides it once.
	 */
	private boolean isRef;

	/**
	 * Handles the two choices of the photo source dialog; both results come back to
	 * onActivityResult under their own request code.
	 */
	private CommunityDialog.OnDialogClickListener onDialogClickListener = new CommunityDialog.OnDialogClickListener() {
		
		@Override
		public void openPhoto() {
			// startActivityForResult throws when no app handles ACTION_PICK, so that failure is
			// shown as a toast instead.
			try {
				Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoIntent, REQUEST_PHOTO);
			} catch (Exception e) {
				ToastUser.showToast(R.string.text_system_photo_no_open); // 相册无法打开时提示
			}
		}
		
		@Override
		public void openCamera() {
			Intent intent = new Intent(RefundActivity.this, CameraActivity.class);
			// The "isForResult" flag goes to CameraActivity, and onActivityResult reads the photo
			// path back from the "bitmapPath" extra.
			intent.putExtra("isForResult", true);
			startActivityForResult(intent, REQUEST_CAMERA);
		}
		
	};
	
	/**
	 * Routes each click by view id; each photo slot has a select view and a delete view, mapped to
	 * slot 0, 1 or 2.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
				
				/**点击返回*/
				case R.id.tv_back :
					doBack(-1, null);
					break;
					
				/**点击照片*/
				case R.id.iv_refund_one :
					selectPhoto(0);
					break;
					
				case R.id.iv_refund_one_del :
					delImg(0);
					break;
					
				case R.id.iv_refund_two :
					selectPhoto(1);
					break;
					
				case R.id.iv_refund_two_del :
					delImg(1);
					break;
					
				case R.id.iv_refund_three :
					selectPhoto(2);
					break;
					
				case R.id.iv_refund_three_del :
					delImg(2);
					break;
					
				case R.id.select_reson_tv :
					selectRefundReson();
					break;
					
				case R.id.btn_refund_submit:
					requestRefund();
					break;

				default :
					break;
				
			}
			
		}
	};
	
	private ChangeRefundReasonBiz.ChangeRefundReasonListener changeRefundReasonListener = new ChangeRefundReasonBiz.ChangeRefundReasonListener() {
		
		// Edit accepted: RESULT_OK is set without data, unlike the submit listener, which returns
		// recID. doBack only calls finish, so dismissProgress still runs afterwards.
		@Override
		public void onAddSuccess() {
			ToastUser.showToast(R.string.text_refund_change_succ);
			setResult(RESULT_OK);
			doBack(-1, null);
			dismissProgress();
		}
		
		@Override
		public void onAddFail(String msg, int responseCode) {
			dismissProgress();
			ToastUser.showToast(msg);
		}
	};
	
	private SubmitRefundReasonBiz.SubmitRefundReasonListener submitRefundReasonListener = new SubmitRefundReasonBiz.SubmitRefundReasonListener() {
		
		// New refund accepted: recID is returned under REC_ID together with RESULT_OK.
		@Override
		public void onAddSuccess() {
			ToastUser.showToast(R.string.text_refund_process_succ);
			
			Intent data = new Intent();
			data.putExtra(REC_ID, recID);
			setResult(RESULT_OK, data);
			doBack(-1, null);
			dismissProgress();
		}
		
		@Override
		public void onAddFail(String msg, int responseCode) {
			dismissProgress();
			ToastUser.showToast(msg);
		}
	};
	
	/**
	 * Receives the result of the upload started in requestRefund; the refund request is sent only
	 * after a successful upload, with completePath as its photo list.
	 */
	private UpYunPicUpload.MultiUploadListener multiUploadListener = new UpYunPicUpload.MultiUploadListener() {
		
		@Override
		public void onUploadProgress(long current, long total) {
			
		}
		
		@Override
		public void onComplete(boolean isComplete, List<String> result, String error, int failNum) {
			if (isComplete) {
				completePath = result;
				if (isRef) {
					changeReasonBiz();
				} else {
					requestRefundBiz();
				}
			}else{
				// On failure no request is sent, and the progress indicator shown by requestRefund
				// is closed here.
				ToastUser.showToast(error);
				dismissProgress();
			}
		}
		
	};
	
	/**
	 * Picks a reason from the popup; the bounds check guards against a position outside the
	 * current list.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if (Helper.isNotNull(mSelectResonPw)) {
				mSelectResonPw.dismiss();
			}
			
			if (Helper.isNotNull(refundReason) && position < refundReason.size()) {
				reasonBeanResp = refundReason.get(position);
				if (Helper.isNotNull(reasonBeanResp)) {
					selectReson.setText(reasonBeanResp.dict_show);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_activity);
		initializationData();
	}
	
	/**
	 * Reads both ids, each defaulting to an empty string, and derives isRef from refID. initViews
	 * uses isRef for the title and initRefundReason uses it for the mode, so this must run before
	 * both.
	 */
	@Override
	protected void getParams_2() {
		
		Intent intent = getIntent();
		recID = "";
		refID = "";
		if (Helper.isNotNull(intent)) {
			if (intent.hasExtra("extra:order_info")) {
				recID = intent.getStringExtra("extra:order_info");
			}
			if (intent.hasExtra(REC_ID)) {
				refID = intent.getStringExtra(REC_ID);
			}
		}
		isRef = Helper.isNotEmpty(refID);
	}

	@Override
	protected void initViews() {
		
		// imgSize must be set before the setRefund* and setOnClick loops below, which all run up
		// to it.
		imgSize = 3;
		selectReson = (TextView) findView(R.id.select_reson_tv);
		refundMoney = (TextView) findView(R.id.refund_money_tv);
		refundMoneyRed = (TextView) findView(R.id.tv_refund_money_red);
		refundDesc = (EditText) findView(R.id.et_refund_desc);
		
		flOut = new FrameLayout[3];
		flOut[0] = (FrameLayout) findView(R.id.fl_one);
		flOut[1] = (FrameLayout) findView(R.id.fl_two);
		flOut[2] = (FrameLayout) findView(R.id.fl_three);
		
		refundImg = new ImageView[3];
		refundImg[0] = (ImageView) findView(R.id.iv_refund_one);
		refundImg[1] = (ImageView) findView(R.id.iv_refund_two);
		refundImg[2] = (ImageView) findView(R.id.iv_refund_three);
		
		refundImgDel = new ImageView[3];
		refundImgDel[0] = (ImageView) findView(R.id.iv_refund_one_del);
		refundImgDel[1] = (ImageView) findView(R.id.iv_refund_two_del);
		refundImgDel[2] = (ImageView) findView(R.id.iv_refund_three_del);

		loadAnim = (ImageView) findView(R.id.iv_load_anim);
		rlContent = (RelativeLayout) findView(R.id.rl_content);
		
		// Start state: only the first slot is shown, with no delete icon.
		setRefundOut(1);
		setRefundDel(0);
		
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(isRef ? R.string.text_refund_change : R.string.text_refund_process);
		
		setOnClick(refundImg);
		setOnClick(refundImgDel);
		
		selectReson.setOnClickListener(onClickListener);
		findViewById(R.id.tv_back).setOnClickListener(onClickListener);
		findViewById(R.id.btn_refund_submit).setOnClickListener(onClickListener);
	}

	@Override
	protected void reload() {
		
		// bitmapPath is sized from imgSize, so initViews must already have run; each call replaces
		// the array with an empty one.
		upYunPicUpload = new UpYunPicUpload();
		upYunPicUpload.setMultiUploadListener(multiUploadListener);
		bitmapPath = new String[imgSize];

		dialog = new CommunityDialog(this);
		dialog.setOnDialogClickListener(onDialogClickListener);
		
		mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_ic) 
			.showImageOnFail(R.drawable.default_ic) 
			.showImageForEmptyUri(R.drawable.default_ic)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
		// A load failure is shown by noDataLoadAnim, and noNetReload repeats the load.
		initRefundReason();
	}
	
	/**
	 * Creates the upload targets once, one per slot, and reuses them on every later submit.
	 */
	private void initDestPath() {
		if (Helper.isNull(destPath)) {
			destPath = new ArrayList<String>();
			for (int i = 0; i < imgSize; i++) {
				destPath.add(ConfigUtils.createRefundPath());
			}
		}
	}
	
	
	/**
	 * Attaches onClickListener to the first imgSize views, so the array must hold at least that
	 * many.
	 */
	public void setOnClick(ImageView[] imageView) {
		for (int i = 0; i < imgSize; i++) {
			imageView[i].setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * Shows the delete icon on the first size slots. Example: size 2 shows it on slots 0 and 1 and
	 * hides it on slot 2.
	 */
	private void setRefundDel(int size){
		for (int i = 0; i < imgSize; i++) {
			refundImgDel[i].setVisibility(i < size ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Shows the first size slot frames. Callers pass the photo count plus one so the next free
	 * slot is visible; any size of 3 or more shows all three.
	 */
	private void setRefundOut(int size){
		for (int i = 0; i < imgSize; i++) {
			flOut[i].setVisibility(i < size ? View.VISIBLE : View.GONE);
		}
	}
	
	/** 获取退款信息 */
	private void initRefundReason() {
		
		// Starts the loading animation over the content; each callback ends it, with clearLoadAnim
		// on success or noDataLoadAnim on failure.
		startLoadAnim(rlContent, loadAnim);
		
		if (isRef) {
			// The biz object is created on the first call and reused by later calls such as
			// noNetReload.
			if (Helper.isNull(getRefundDataBiz)) {
				getRefundDataBiz = new GetRefundDataBiz(getApplicationContext(), new GetRefundDataBiz.GetRefundDataListener() {
					
					@Override
					public void onAddSuccess(ReasonDataBeanResp reasonData) {
						clearLoadAnim(rlContent, loadAnim);
						if (Helper.isNotNull(reasonData)) {
							dataBeanResp = reasonData;
							refundReason = reasonData.reason_list;
							// Dropping the popup makes selectRefundReson rebuild it with the new
							// reason list.
							mSelectResonPw = null;
							refundMoney.setText(reasonData.amount);
							setMoneyRed();
						}
					}

					@Override
					public void onAddFail(String msg, int responseCode) {
						noDataLoadAnim(rlContent, loadAnim);
					}
				});
			}
			getRefundDataBiz.request(refID);
		} else {
			if (Helper.isNull(getRefundReasonBiz)) {
				getRefundReasonBiz = new GetRefundReasonBiz(getApplicationContext(), new GetRefundReasonBiz.GetRefundReasonListener() {
					
					@Override
					public void onAddSuccess(ReasonRedBeanResp reasonRed) {
						clearLoadAnim(rlContent, loadAnim);
						if (Helper.isNotNull(reasonRed)) {
							// The parameter shadows the field, so the field is reached through
							// RefundActivity.this.
							RefundActivity.this.reasonRed = reasonRed;
							refundReason = reasonRed.reason_list;
							mSelectResonPw = null;
							refundMoney.setText(reasonRed.amount);
							setMoneyRed(reasonRed);
						}
					}

					@Override
					public void onAddFail(String msg, int responseCode) {
						noDataLoadAnim(rlContent, loadAnim);
					}
				});
			}
			getRefundReasonBiz.request(recID);
		}
	}
	
	/**
	 * Fills the edit-mode screen from dataBeanResp: the amount breakdown, the saved note, the
	 * saved reason and the saved photos.
	 */
	private void setMoneyRed(){
		Spannable sp = new SpannableString(getString(R.string.text_refund_money_red, 
				dataBeanResp.cash, dataBeanResp.bonus, dataBeanResp.points));
		// The colour spans assume the formatted text places cash at index 5, with five characters
		// between cash and bonus and between bonus and points. Example: cash "3.50", bonus "1" and
		// points "20" give c=4, b=1, p=2, so the spans are [5,9), [14,15) and [20,22).
		int c = dataBeanResp.cash.length();
		int b = dataBeanResp.bonus.length();
		int p = dataBeanResp.points.length();
		sp = CommonMethod.getDifferentColors(getApplicationContext(), sp, 5, 5 +c, R.color.text_daily_view);
		sp = CommonMethod.getDifferentColors(getApplicationContext(), sp, 10 +c, 10 +c +b, R.color.text_daily_view);
		sp = CommonMethod.getDifferentColors(getApplicationContext(), sp, 15 +c +b, 15 +c +b +p, R.color.text_daily_view);
		refundMoneyRed.setText(sp);
		refundDesc.setText(dataBeanResp.remark);
		// Places the cursor at the end of the restored note.
		refundDesc.setSelection(dataBeanResp.remark.length());
		// Restores the saved reason by matching its key; if no key matches, reasonBeanResp keeps
		// its previous value.
		for (ReasonBeanResp respBean : refundReason) {
			if (respBean.dict_key.equals(dataBeanResp.reason)) {
				reasonBeanResp = respBean;
				selectReson.setText(respBean.dict_show);
				break;
			}
		}
		
		// Each saved photo URL fills the slot with the same index, both on screen and in
		// bitmapPath; the first empty URL clears the whole list and stops the loop.
		if (Helper.isNotNull(refundImg) && Helper.isNotEmpty(dataBeanResp.vh_arr)) {
			int size = dataBeanResp.vh_arr.size();
			int i;
			for (i = 0; i < size; i++) {
				if (Helper.isEmpty(dataBeanResp.vh_arr.get(i))) {
					dataBeanResp.vh_arr.clear();
					break;
				} else if (Helper.isNotEmpty(refundImg[i])) {
					ImageLoader.getInstance().displayImage(dataBeanResp.vh_arr.get(i)+"!portrait", refundImg[i], mOptions);
					if (imgSize > i) {
						bitmapPath[i] = dataBeanResp.vh_arr.get(i);
					}
				}
			}
			// i equals size only when no empty URL was met, and then the next free slot is shown
			// as well. Example: two URLs give delete icons on slots 0 and 1 and frames 0 to 2;
			// after an empty URL the screen falls back to one empty slot.
			if (size == i) {
				setRefundDel(size);
				setRefundOut(size + 1);
			} else {
				setRefundDel(0);
				setRefundOut(1);
			}
		}
	}
	
	/**
	 * In new-refund mode only the amount breakdown is shown, using the same span offsets as the
	 * edit-mode overload.
	 */
	private void setMoneyRed(ReasonRedBeanResp reasonRedBeanResp){
		Spannable sp = new SpannableString(getString(R.string.text_refund_money_red, 
				reasonRedBeanResp.cash, reasonRedBeanResp.bonus, reasonRedBeanResp.points));
		int c = reasonRedBeanResp.cash.length();
		int b = reasonRedBeanResp.bonus.length();
		int p = reasonRedBeanResp.points.length();
		sp = CommonMethod.getDifferentColors(getApplicationContext(), sp, 5, 5 +c, R.color.text_daily_view);
		sp = CommonMethod.getDifferentColors(getApplicationContext(), sp, 10 +c, 10 +c +b, R.color.text_daily_view);
		sp = CommonMethod.getDifferentColors(getApplicationContext(), sp, 15 +c +b, 15 +c +b +p, R.color.text_daily_view);
		refundMoneyRed.setText(sp);
	}
	
	/**点击提交*/
	private void requestRefund() {

		// A reason is required in both modes.
		if (Helper.isNull(reasonBeanResp)) {
			ToastUser.showToast(R.string.text_please_select_refund_reson);
			return;
		}

		if (Helper.isNull(filePath)) {
			filePath = new ArrayList<String>();
		} else {
			filePath.clear();
		}
		
		showProgress();
		// Remote photos are passed on as URLs; each local path is replaced by what
		// CommonMethod.getSmallBitmap returns for it.
		for (int i = 0; i < imgSize; i++) {
			if (Helper.isNotEmpty(bitmapPath[i])) {
				filePath.add(bitmapPath[i].startsWith(HTTP) ? bitmapPath[i] : (CommonMethod.getSmallBitmap(bitmapPath[i], null))); 
			}
		}

		// With photos, the request is sent from the upload callback; without photos, it is sent
		// directly with an empty photo list.
		if (filePath.size() > 0) {
			// isRef is tested first because dataBeanResp is loaded only in edit mode; an edit that
			// keeps the reason, note and photos unchanged is refused.
			if (isRef && dataBeanResp.reason.equals(reasonBeanResp.dict_key) 
					&& dataBeanResp.remark.equals(refundDesc.getText().toString())
					&& imageIsNoChange()) {
				dismissProgress();
				ToastUser.showToast(R.string.text_no_change_refund);
				return;
			}
			initDestPath();
			upYunPicUpload.uploadImageFile(filePath, destPath);
		} else {
			// Clears the result of any earlier upload so that getCompletePath sends an empty
			// array.
			completePath = null;
			if (isRef) {
				if (dataBeanResp.reason.equals(reasonBeanResp.dict_key) 
						&& dataBeanResp.remark.equals(refundDesc.getText().toString())
						&& imageIsNoChange()) {
					dismissProgress();
					ToastUser.showToast(R.string.text_no_change_refund);
					return;
				}
				changeReasonBiz();
			} else {
				requestRefundBiz();
			}
		}
	}
	
	/**
	 * Returns true when the slots hold the same photos as the saved refund in the same order, or
	 * when nothing was saved. It counts the non-empty slots and compares them index by index,
	 * which works because filled slots sit at the front. Example: saved [a, b] against slots [b,
	 * a, null] gives equal counts but differs at index 0, so the result is false.
	 */
	private boolean imageIsNoChange(){
		if (Helper.isNotNull(dataBeanResp.vh_arr)) {
			List<String> vhPath = dataBeanResp.vh_arr;
			int thisPathSize = 0;
			for (String thisPath : bitmapPath) {
				if (Helper.isNotEmpty(thisPath)) {
					thisPathSize++;
				}
			}
			int vhPathSize = vhPath.size();
			if (vhPathSize != thisPathSize) {
				return false;
			} else {
				for (int j = 0; j < thisPathSize; j++) {
					if (vhPathSize > j && !vhPath.get(j).equals(bitmapPath[j])) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Sends the edited reason, note and uploaded photo list for refID; the request fields stay
	 * unset if dataBeanResp is null.
	 */
	private void changeReasonBiz(){
		if (Helper.isNull(changeRefundReasonBiz)) {
			changeRefundReasonBiz = new ChangeRefundReasonBiz(getApplicationContext(), changeRefundReasonListener);
		}
		ChangeRefundBeanReq changeRefundBeanReq = new ChangeRefundBeanReq();
		if (Helper.isNotNull(dataBeanResp) && Helper.isNotNull(refundDesc)) {
			changeRefundBeanReq.ref_id = refID;
			changeRefundBeanReq.reason = reasonBeanResp.dict_key;
			changeRefundBeanReq.remark = refundDesc.getText().toString();
			changeRefundBeanReq.vh_arr = getCompletePath();
		}
		changeRefundReasonBiz.request(changeRefundBeanReq);
	}
	
	/**
	 * Sends a new refund for recID with the chosen reason, the note, the photos and the amounts
	 * loaded in reasonRed; the fields stay unset if reasonRed is null.
	 */
	private void requestRefundBiz(){
		if (Helper.isNull(submitRefundReasonBiz)) {
			submitRefundReasonBiz = new SubmitRefundReasonBiz(getApplicationContext(),submitRefundReasonListener);
		}
		SubmitRefundBeanReq submitRefundBeanReq = new SubmitRefundBeanReq();
		if (Helper.isNotNull(reasonRed) && Helper.isNotNull(refundDesc)) {
			submitRefundBeanReq.rec_id = recID;
			submitRefundBeanReq.reason = reasonBeanResp.dict_key;
			submitRefundBeanReq.amount = reasonRed.amount;
			submitRefundBeanReq.cash = reasonRed.cash;
			submitRefundBeanReq.bonus = reasonRed.bonus;
			submitRefundBeanReq.points = reasonRed.points;
			submitRefundBeanReq.remark = refundDesc.getText().toString();
			submitRefundBeanReq.vh_arr = getCompletePath();
		}
		submitRefundReasonBiz.request(submitRefundBeanReq);
	}

	/**
	 * Converts completePath to a JSON array; a null or empty list gives an empty array.
	 */
	public JSONArray getCompletePath(){
		JSONArray array = new JSONArray();
		if (Helper.isNotNull(completePath) && completePath.size() > 0) {
			for (String str : completePath) {
				array.put(str);
			}
			return array;
		}
		return array;
	}
	
	/** 删除图片 */
	private void delImg(int index) {
		
		// Shifts each later photo down one slot and clears the first slot whose successor is empty
		// or past the end, so filled slots stay packed. Example: deleting slot 0 from [a, b, c]
		// gives [b, c, null] with i = 2; deleting slot 1 from [a, b, null] gives [a, null, null]
		// with i = 1.
		subscript = index;
		int i = index;
		for ( ; i < imgSize; i++) {
			// The loop breaks at slot 2 at the latest, because imgSize > i + 1 fails there, so i
			// ends as the number of remaining photos.
			if (imgSize > (i+1) && Helper.isNotEmpty(bitmapPath[i+1])) {
				bitmapPath[i] = bitmapPath[i+1];
				if (bitmapPath[i].startsWith(HTTP)) {
					ImageLoader.getInstance().displayImage(bitmapPath[i] + "!portrait", refundImg[i], mOptions);
				} else {
					ImageLoader.getInstance().displayImage(FILE + bitmapPath[i], refundImg[i], mOptions);
				}
			} else {
				bitmapPath[i] = null;
				ImageLoader.getInstance().displayImage(DRAWABLE + "2130838011", refundImg[i], mOptions);
				break;
			}
		}
		// With i photos left, i delete icons and i + 1 frames are shown.
		setRefundDel(i);
		setRefundOut(i + 1);
	}
	
	/** 显示图片 */
	private void showImg(int index, String path) {
		
		if (imgSize > index) {
			bitmapPath[index] = path;
			if (bitmapPath[index].startsWith(HTTP)) {
				ImageLoader.getInstance().displayImage(bitmapPath[index] + "!portrait", refundImg[index], mOptions);
			} else {
				ImageLoader.getInstance().displayImage(FILE + bitmapPath[index], refundImg[index], mOptions);
			}
		}
		// selectPhoto opens the picker only for an empty slot, and the only empty slot shown is
		// the one after the last photo. Example: index 1 shows delete icons on slots 0 and 1 and
		// frames 0 to 2.
		setRefundDel(index+1);
		setRefundOut(index+2);
	}
	
	/** 选择照片 */
	private void selectPhoto(int index) {
		
		// Remembers the slot for onActivityResult. An empty slot opens the source dialog, and a
		// filled slot opens PreviewDelActivity with all paths and the tapped position. Nothing
		// happens while the dialog is already showing.
		if (imgSize > index) {
			subscript = index;
			if (Helper.isNotNull(dialog) && !dialog.isShowing()) {
				if(Helper.isEmpty(bitmapPath[index])){
					dialog.show();
				}else{
					Intent sendBackIntent = new Intent(RefundActivity.this, PreviewDelActivity.class);
					sendBackIntent.putExtra("bitmapPath", bitmapPath);
					sendBackIntent.putExtra("position", index);
					startActivityForResult(sendBackIntent, REQUEST_PREVIEW);
				}
			}
		}
	}
	
	/** 选择退款原因 */
	private void selectRefundReson(){
		
		// The popup is built once per loaded list and keeps that list for its adapter.
		if (Helper.isNull(mSelectResonPw)) {
			View wayView = ResourceHelper.loadLayout(getApplicationContext(),R.layout.select_relative_dialog);
			ListView listView = (ListView) wayView.findViewById(R.id.listView);
			if (Helper.isNull(refundReason)) {
				refundReason = new ArrayList<ReasonBeanResp>();
			}
			// The adapter holds this list instance, which is why initRefundReason drops the popup
			// whenever it loads a new list.
			mRefundAdapter = new RefundAdapter(getApplicationContext(), refundReason);
			listView.setAdapter(mRefundAdapter);
			listView.setOnItemClickListener(onItemClickListener);

			// The width is the screen width minus 34 dp. Up to three reasons wrap their height;
			// more reasons get a fixed height of 130 dp.
			mSelectResonPw = new PopupWindow(wayView, DeviceHelper.getScreenWidth(this) - ResourceHelper.Dp2Px(
					getApplicationContext(), 34.0F),
					3 >= refundReason.size() ? ViewGroup.LayoutParams.WRAP_CONTENT : 
					ResourceHelper.Dp2Px(getApplicationContext(), 130.0F));

			mSelectResonPw.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_bg));
			mSelectResonPw.setOutsideTouchable(true);
			// With a background set, a focusable popup that accepts outside touches closes on a
			// tap outside it or on the back key.
			mSelectResonPw.setFocusable(true);
		}
		mSelectResonPw.showAsDropDown(selectReson);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// path stays null unless a gallery or camera result supplies one; results that are not
		// RESULT_OK are ignored.
		String path = null;
		if ( (RESULT_OK == resultCode) ) {
			// A preview result rewrites every slot from the returned list in order, then returns.
			// Example: a list of one path sets slot 0, clears slots 1 and 2, and shows one delete
			// icon and two frames. Null data for the other requests leaves path null, so nothing
			// changes.
			if (Helper.isNull(data)
					|| REQUEST_PREVIEW == requestCode) {
				if (REQUEST_PREVIEW == requestCode && Helper.isNotNull(data) && data.hasExtra("bitmapPath")) {
					List<String> bitmapPathList = data.getStringArrayListExtra("bitmapPath");
					int size = bitmapPathList.size();
					for (int i = 0; i < imgSize; i++) {
						if (i < size) {
							bitmapPath[i] = bitmapPathList.get(i);
							if (bitmapPath[i].startsWith(HTTP)) {
								ImageLoader.getInstance().displayImage(bitmapPath[i] + "!portrait", refundImg[i], mOptions);
							} else {
								ImageLoader.getInstance().displayImage(FILE + bitmapPath[i], refundImg[i], mOptions);
							}
						} else {
							bitmapPath[i] = null;
							ImageLoader.getInstance().displayImage(DRAWABLE + "2130838011", refundImg[i], mOptions);
						}
					}
					setRefundDel(size);
					setRefundOut(size + 1);
					return;
				}
			} else {
				switch (requestCode) {
				
					case REQUEST_PHOTO :
							// 选择相册
							path = BitmapUtils.getBitmapPathByUri(this, data.getData());
							break;
						
					case REQUEST_CAMERA :
							// 使用相机
							path = data.getStringExtra("bitmapPath");
							break;
					default :
						break;
				}
			}

			if (Helper.isNotEmpty(path)) {
				// subscript was set by selectPhoto before the picker opened.
				showImg(subscript, path);
			}
		}
	}

	/**
	 * Retries the server load for the current mode.
	 */
	@Override
	protected void noNetReload() {
		initRefundReason();
	}
	
	/**
	 * Closes the screen; the success listeners set their result before calling this, while the
	 * back button sets none.
	 */
	@Override
	protected void doBack(int keyCode, KeyEvent event) {
		finish();
	}
	
}
