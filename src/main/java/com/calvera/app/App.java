/*
 * Sets up the application process and acts as a shared hub that screens reach through getInstance.
 * On start, init configures the image loader, the database and push handling for every process,
 * then runs chat SDK setup, shop loading, a first-launch report and the update check only when the
 * process name equals the package name. Chat events fill a shared message list and notify
 * whichever listeners screens have registered. The turnToPage overloads turn push payloads,
 * banners or path strings into activity launches, checking login where needed. Session and user
 * objects are cached in fields and reloaded from shared preferences after clearUserCache nulls
 * them.
 */
package com.calvera.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RemoteViews;

import com.calvera.R;
import com.calvera.bean.Order;
import com.calvera.bean.Session;
import com.calvera.bean.User;
import com.calvera.bean.resp.BannerJsonBeanResp;
import com.calvera.bean.resp.DiscountBeanResp;
import com.calvera.bean.resp.JumpApiBeanResp;
import com.calvera.bean.resp.JumpUrlBeanResp;
import com.calvera.bean.resp.ShareBeanResp;
import com.calvera.common.CommonMethod;
import com.calvera.common.SpreadBiz;
import com.calvera.common.ToastUser;
import com.calvera.db.Dao;
import com.calvera.db.DaoSharedPreferences;
import com.calvera.db.IDao;
import com.calvera.interfaces.NewMessageInterface;
import com.calvera.interfaces.ReadMessageCountInterface;
import com.calvera.interfaces.ReadMessageCountMainInterface;
import com.calvera.lib.help.ApplicationHelper;
import com.calvera.lib.help.DeviceHelper;
import com.calvera.lib.help.Helper;
import com.calvera.lib.help.LogHelper;
import com.calvera.mall.http.BusinessShopBiz;
import com.calvera.mall.ui.GoodsDetailActivity;
import com.calvera.mall.ui.ShopActivity;
import com.calvera.order.http.GetOrderDetailBiz;
import com.calvera.order.ui.OrderDetailActivity;
import com.calvera.order.ui.OrderLogisticActivity;
import com.calvera.red.ui.RedPagerActivity;
import com.calvera.red.ui.WebViewActivity;
import com.calvera.setting.ui.LoginActivity;
import com.cydavio.library.activity.BaseApplication;
import com.cydavio.library.utils.DateFormatUtil;
import com.cydavio.library.utils.SDCardUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends BaseApplication {
	/**
	 * Compared case-insensitively with the current process name; only the process whose name
	 * matches runs the main-process part of init.
	 */
	private static final String APP_PACKAGE = "com.calvera";
	
	/**
	 * Set to this application in init and cleared in onDestory, so getInstance returns the running
	 * application between those two calls.
	 */
	private static App sInstance;
	private IDao mDao;
	/**
	 * Created lazily by the first initOrder call and reused after that, so its success and failure
	 * callbacks are registered only once.
	 */
	private GetOrderDetailBiz mGetOrderDetailBiz;
	// 用户登录对象
	private User mUser;
	/**
	 * Cached session; getSession fills it from shared preferences when it is null, and
	 * clearUserCache nulls it to force that reload.
	 */
	private Session mSession;
	
	/**环信新消息监听者**/
	private NewMessageInterface newMessageInterface;
	
	/**各界面改变未读消息数目**/
	private ReadMessageCountInterface mReadMessageCountInterface;
	/**
	 * Both unread-count listeners are told via chageView whenever messages are added to the shared
	 * list; either may be null.
	 */
	private ReadMessageCountMainInterface mReadMessageCountMainInterface;
	
	private PushAgent mPushAgent;
	/**
	 * Holds chat messages that no open chat screen took: new messages arrive here only while
	 * newMessageInterface is null, and offline batches always arrive here. getMessages hands out
	 * this same list, not a copy.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	
	public static int sendCount;
	
	@Override
	protected void init() {
		// Memory cache holds images up to 480x800 with one size per image, held through weak
		// references within 50 MB. The disk cache uses MD5 file names and is capped at 200 MB and
		// 200 files. Three threads load images, newest request first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(200 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(200) // 缓存的文件数量
				.build(); // Initialize ImageLoader with configuration.
		// Must run before any screen calls ImageLoader.getInstance() to display an image, or the
		// loader has no configuration.
		ImageLoader.getInstance().init(config);
		LogHelper.isDebug = true;
		// Stored before any later step of init, so code reached from the following calls can
		// already use getInstance.
		sInstance = this;
		mDao = new Dao(getApplicationContext());
				
		// Push handlers are installed in every process, before the main-process check below.
		jPushHandle();
		
		// 仅在主进程中初始化
		int pid = android.os.Process.myPid();
		// getAppName returns null when the pid is not listed or its process name is not a package
		// name, for example a secondary process named with a colon suffix; both cases skip the
		// block below.
		String processAppName = getAppName(pid);
		if (!Helper.isNull(processAppName) && processAppName.equalsIgnoreCase(APP_PACKAGE)) {
			
			// 初始化环信SDK
			EMChat.getInstance().init(getApplicationContext());
			initHXOptions();
			// 初始化商家档案
			initBusiness();
			
			// Runs only on the first launch as reported by the preferences flag; the flag itself
			// is not changed here.
			if (DaoSharedPreferences.getInstance().isFirstApp()) {
				// Current time in whole seconds as a decimal string, for example 1700000000123 ms
				// gives "1700000000".
				String time = System.currentTimeMillis() / 1000 + "";
				// MAC address with its colons removed, for example "AA:BB:CC:DD:EE:FF" becomes
				// "AABBCCDDEEFF".
				String mac = new String(DeviceHelper.getMacAddress(getApplicationContext())).replace(":", "");
				String channel= "";
				try {
					ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
					// Channel name read from the UMENG_CHANNEL manifest meta-data; it stays empty
					// only if the package lookup throws NameNotFoundException.
					channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
				} catch (PackageManager.NameNotFoundException e) {
				}
				// The first argument is built in two Base64 steps: the time string is encoded,
				// appended to the MAC string, and the whole is encoded again, both without line
				// wrapping. IP, app version name, device model, SDK version, SDK incremental, the
				// same time and the channel follow as plain values.
				new SpreadBiz(getApplicationContext()).request(Base64.encodeToString((mac + Base64.encodeToString(time.getBytes(), Base64.NO_WRAP)).getBytes(), Base64.NO_WRAP),
						ApplicationHelper.getIP(getApplicationContext()), ApplicationHelper.getCurrentVersionName(getApplicationContext()), 
						Build.MODEL, DeviceHelper.getSDKVersion(getApplicationContext())+"", DeviceHelper.getSDKIncremental(getApplicationContext()), time, channel);
			}
			
			//监测客户端更新
	        UmengUpdateAgent.setDefault();
	        // Starts the update check with default settings inside the main process only.
	        UmengUpdateAgent.update(getApplicationContext());

		}
		
	}
	
	/**
	 * 初始化环信聊天的设置
	 */
	protected void initHXOptions() {
		// 设置每次拉取的消息数目
		EMChatManager.getInstance().getChatOptions().setNumberOfMessagesLoaded(20);
		
		// register event listener
		EMChatManager.getInstance().registerEventListener(
				new EMEventListener() {
					@Override
					public void onEvent(EMNotifierEvent event) {
						// Handles two event kinds, single new messages and batches of offline
						// messages; any other event is ignored.
						switch (event.getEvent()) {
						case EventNewMessage:
							EMMessage msg = (EMMessage) event.getData();
							// An open chat screen receives text and image messages directly and
							// they are not added to the shared list; other types are dropped in
							// that case.
							if (Helper.isNotNull(newMessageInterface)) {
								switch (msg.getType()) {
								case TXT:
									newMessageInterface.receiveText(msg);
									break;
								case IMAGE:
									newMessageInterface.receiveImg(msg);
									break;

								default:
									break;
								}
							}else {
								// With no chat screen listening, the message is buffered and both
								// unread-count views are asked to refresh.
								messages.add(msg);
								if (Helper.isNotNull(mReadMessageCountInterface)) {
									mReadMessageCountInterface.chageView();
								}
								if (Helper.isNotNull(mReadMessageCountMainInterface)) {
									mReadMessageCountMainInterface.chageView();
								}
							}
							break;
						case EventOfflineMessage:
							// Offline batches always go to the shared list, even while a chat
							// screen is registered.
							messages.addAll((List<EMMessage>)event.getData());
							if (Helper.isNotNull(mReadMessageCountInterface)) {
								mReadMessageCountInterface.chageView();
							}
							if (Helper.isNotNull(mReadMessageCountMainInterface)) {
								mReadMessageCountMainInterface.chageView();
							}
							break;
						default:
							break;
						}
					}
				});
	}
	/**
	 * Passing null sends later new messages into the shared list instead of to a screen.
	 */
	public void setNewMessageInterface(NewMessageInterface newMessageInterface) {
		this.newMessageInterface = newMessageInterface;
	}
	/** 
	 * 设置
	 * @param mReadMessageCountInterface
	 */
	public void setmReadMessageCountInterface(
			ReadMessageCountInterface mReadMessageCountInterface) {
		this.mReadMessageCountInterface = mReadMessageCountInterface;
	}
	/** 
	 * 设置
	 * @param mReadMessageCountMainInterface
	 */
	public void setmReadMessageCountMainInterface(
			ReadMessageCountMainInterface mReadMessageCountMainInterface) {
		this.mReadMessageCountMainInterface = mReadMessageCountMainInterface;
	}
	
	/** 
	 * 获取消息列表
	 * @return
	 */
	public List<EMMessage> getMessages(){
		// Callers get the live list, so removing items here changes getMessagesCount and what the
		// unread views show next.
		return messages;
	}
	/**
	 * Unread count as seen by the badge views: the size of the shared buffered list.
	 */
	public int getMessagesCount(){
		return messages.size();
	}

	/**
	 * 初始化商家档案
	 */
	private void initBusiness(){
		// Starts the shop-profile request; it is called only from the main-process part of init.
		BusinessShopBiz bb = new  BusinessShopBiz(getApplicationContext());
		bb.request();
		
	}
	
	/**
	 * Finds the name of the process with the given pid by scanning the running-process list;
	 * returns null when no entry matches.
	 */
	private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Every entry is checked in turn until one has the requested pid.
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                // The package lookup below throws for a process name that is not a package name;
                // the empty catch then skips that entry and the loop goes on, so such a process
                // leads to a null result.
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm
                            .getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        // Reached only when no entry matched or the matching entry's lookup threw.
        return processName;
    }
	
	/**
	 * Configures the push agent: custom messages become a local broadcast, builder id 1 gets a
	 * custom notification layout, and taps on notifications with a custom action are routed
	 * through turnToPage.
	 */
	private void jPushHandle() {
				mPushAgent = PushAgent.getInstance(this);
		        // Push debug output is on whenever the app is not in production mode.
		        mPushAgent.setDebugMode(!AppConfig.PRODUCTION_MODEL);
		        UmengMessageHandler messageHandler = new UmengMessageHandler() {
		            /**
		             * 自定义消息的回调方法
		             * */
		            @Override
		            public void dealWithCustomMessage(final Context context, final UMessage msg) {
			                // Posted to the main looper so the broadcast is sent from the UI
			                // thread, whatever thread the push callback runs on.
			                new Handler(getMainLooper()).post(new Runnable() {
			                    @Override
			                    public void run() {
			                        // A broadcast with action "push_message" goes out only when
			                        // the message and its text are both non-null; the text itself
			                        // is not put into the intent.
			                        if(Helper.isNotNull(msg) && Helper.isNotNull(msg.text)){
			                        	Intent in = new Intent("push_message");
			                        	sendBroadcast(in);
			                        }
			                    }
			            });
			        }
		
		            /**
		             * 自定义通知栏样式的回调方法
		             * */
		            @Override
		            public Notification getNotification(Context context, UMessage msg) {
		            	Notification mNotification;
		                // Builder id 1 picks the custom layout, filled with the current time as
		                // HH:mm, the title, the text and a large icon; any other id falls back to
		                // the library's default notification.
		                switch (msg.builder_id) {
		                case 1:
		                	NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		                	RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
		                                R.layout.notification_view);
		                	
		                	myNotificationView.setTextViewText(R.id.time_tv, DateFormatUtil.formatDate(new Date(), "HH:mm"));
		                	myNotificationView.setTextViewText(R.id.notification_title_tv, msg.title);
		                	myNotificationView.setTextViewText(R.id.notification_tv, msg.text);
		                	myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
		                	
		                	builder.setContent(myNotificationView);
		                	builder.setAutoCancel(true);
		                	mNotification = builder.build();
		                	// The same RemoteViews object is also set directly on the built
		                	// notification as its content view, next to builder.setContent.
		                	mNotification.contentView = myNotificationView;
		                	break;
		                default:
		                	//若填写的builder_id并不存在，使用默认样式
		                	mNotification = super.getNotification(context, msg);
		                	break;
		                }
		                return mNotification;
		            }
		        };
		        mPushAgent.setMessageHandler(messageHandler);
		
		
		        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
		            @Override
		            public void dealWithCustomAction(Context context, UMessage msg) {
		            	// The "extra" field of the raw message is parsed as JSON, and its api_json
		            	// string is parsed into the banner bean that decides the target page.
		            	String extra = msg.getRaw().optString("extra");
		            	try {
		            		// A JSONException from malformed extra data is swallowed, so the tap
		            		// then opens nothing. The three-argument overload is used with no
		            		// share data and login not required.
		            		BannerJsonBeanResp bb = CommonMethod.parse(new JSONObject(extra).optString("api_json"), BannerJsonBeanResp.class);
		            		turnToPage(bb,null,0);
						} catch (JSONException e) {
						}
		                
		            }
		        };
		        //使用自定义的NotificationHandler
		        mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	
	/**
	 * 跳转页面
	 * @param bannerJson
	 * @param isLogin 1 需要登陆才能跳转，其他值不需要登陆
	 */
	public void turnToPage(BannerJsonBeanResp bannerJson, ShareBeanResp share, int isLogin, int type){
		// Launches the page chosen by apply_page, reading only the first jump_url or jump_api
		// entry. When isLogin is 1, web cases call isLoginedNotLogin, which opens the login screen
		// and stops here if there is no session. No intent is started when the needed list or
		// parameter is missing or the page code is unknown.
		if(Helper.isNotNull(bannerJson)){
			Intent intent = null;
			switch (bannerJson.apply_page) {
			case 23: //红包达人
				intent = new Intent(this, RedPagerActivity.class);
				break;
			case 0: //跳转网页
				if (Helper.isNotNull(bannerJson.jump_url) && bannerJson.jump_url.size() > 0) {
					// isLoginedNotLogin has already started LoginActivity when it returns false,
					// so returning here avoids a second launch.
					if (1==isLogin && !getInstance().isLoginedNotLogin()) {
						return;
					}
					Session session = getInstance().getSession();
					JumpUrlBeanResp bannerUrl = bannerJson.jump_url.get(0);
					int smartPos = bannerJson.smart_pos;
					if (Helper.isNotNull(bannerUrl)) {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("web_name", bannerUrl.title);
						if (smartPos == 1) {
							intent.putExtra("web_url", bannerUrl.url + "&uid="+session.uid+"&sid="+session.sid); 
						}else if(smartPos == 2) {
							// For positions 2 and 4 without a login, a toast is shown and the web
							// intent is replaced by the login screen.
							if (getInstance().isLogined()) {
								intent.putExtra("web_url", bannerUrl.url + "?uid="+session.uid+"&sid="+session.sid); 
							}else {
								ToastUser.showToast("您还没有登录哦~");
								intent = new Intent(this, LoginActivity.class);
							}
						}else if(smartPos == 4) {
							if (getInstance().isLogined()) {
								intent.putExtra("web_url", bannerUrl.url + "?uid="+session.uid); 
							}else {
								ToastUser.showToast("您还没有登录哦~");
								intent = new Intent(this, LoginActivity.class);
							}
						}else {
							// In this overload web_smart_pos is sent only when no user id was
							// appended.
							intent.putExtra("web_url", bannerUrl.url);
							intent.putExtra("web_smart_pos", smartPos);
						}
						if (Helper.isNotNull(share)) {
							intent.putExtra("web_share", share);
						}
					}
				}
				
				break;
			case 1: //商品详情
				if (Helper.isNotNull(bannerJson.jump_api) && bannerJson.jump_api.size() > 0) {
					JumpApiBeanResp bannerUrl = bannerJson.jump_api.get(0);
					if (Helper.isNotNull(bannerUrl) && Helper.isNotNull(bannerUrl.parameter)) {
						intent = new Intent(this, GoodsDetailActivity.class);
						intent.putExtra("extra:goods_id", bannerUrl.parameter.goods_id); 
					}
				}
				
				break;
			case 18: //搜索商家
				// Records an analytics event named by the find-shop string resource before opening
				// the shop list.
				MobclickAgent.onEvent(this, getString(R.string.text_find_shop));
				intent = new Intent(this, ShopActivity.class);
				break;
			case 16: //物流
				if (Helper.isNotNull(bannerJson.jump_api) && bannerJson.jump_api.size() > 0) {
					JumpApiBeanResp bannerUrl = bannerJson.jump_api.get(0);
					if (Helper.isNotNull(bannerUrl) && Helper.isNotNull(bannerUrl.parameter)) {
						intent = new Intent(this, OrderLogisticActivity.class);
						intent.putExtra("extra:order_info", bannerUrl.parameter.order_id); 
					}
				}
				break;
			case 22: //订单详情
				if (Helper.isNotNull(bannerJson.jump_api) && bannerJson.jump_api.size() > 0) {
					JumpApiBeanResp bannerUrl = bannerJson.jump_api.get(0);
					if (Helper.isNotNull(bannerUrl) && Helper.isNotNull(bannerUrl.parameter)) {
						// The order detail screen needs the full order, so it is fetched first and
						// opened from the request callback; returning here skips the shared launch
						// at the end.
						initOrder(bannerUrl.parameter.order_id);
						return;
					}
				}
				break;
			case 20: //分享的WEB
				if (Helper.isNotNull(bannerJson.jump_url) && bannerJson.jump_url.size() > 0) {
					if (1==isLogin && !getInstance().isLoginedNotLogin()) {
						return;
					}
					JumpUrlBeanResp bannerUrl = bannerJson.jump_url.get(0);
					if (Helper.isNotNull(bannerUrl)) {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("web_url", bannerUrl.url);
						intent.putExtra("web_name", bannerUrl.title);
						// web_is_one marks the shared-web case for the web view; plain web pages
						// (case 21) do not send it.
						intent.putExtra("web_is_one", 1);// 相应的图标处理
						if (Helper.isNotNull(share)) {
							intent.putExtra("web_share", share);
						}
					}
				}
				
				break;
			case 21: //普通的WEB
				if (Helper.isNotNull(bannerJson.jump_url) && bannerJson.jump_url.size() > 0) {
					if (1==isLogin && !getInstance().isLoginedNotLogin()) {
						return;
					}
					JumpUrlBeanResp bannerUrl = bannerJson.jump_url.get(0);
					if (Helper.isNotNull(bannerUrl)) {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("web_url", bannerUrl.url);
						intent.putExtra("web_name", bannerUrl.title);
					}
				}
				
				break;
			default:
				break;
			}
			// The flag is needed because the launch comes from the application context, not from
			// an activity.
			if (Helper.isNotNull(intent)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
	/**
	 * Same routing as the four-argument overload. The difference is that here web_smart_pos is
	 * added to every case-0 intent, including the login intent used when positions 2 or 4 find no
	 * session.
	 */
	public void turnToPage(BannerJsonBeanResp bannerJson, ShareBeanResp share, int isLogin){
		if(Helper.isNotNull(bannerJson)){
			Intent intent = null;
			switch (bannerJson.apply_page) {
			case 23: //红包达人
				intent = new Intent(this, RedPagerActivity.class);
				break;
			case 0: //跳转网页
				if (Helper.isNotNull(bannerJson.jump_url) && bannerJson.jump_url.size() > 0) {
					if (1==isLogin && !getInstance().isLoginedNotLogin()) {
						return;
					}
					Session session = getInstance().getSession();
					JumpUrlBeanResp bannerUrl = bannerJson.jump_url.get(0);
					int smartPos = bannerJson.smart_pos;
					if (Helper.isNotNull(bannerUrl)) {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("web_name", bannerUrl.title);
						if (smartPos == 1) {
							intent.putExtra("web_url", bannerUrl.url + "&uid="+session.uid+"&sid="+session.sid); 
						}else if(smartPos == 2) {
							if (getInstance().isLogined()) {
								intent.putExtra("web_url", bannerUrl.url + "?uid="+session.uid+"&sid="+session.sid); 
							}else {
								ToastUser.showToast("您还没有登录哦~");
								intent = new Intent(this, LoginActivity.class);
							}
						}else if(smartPos == 4) {
							if (getInstance().isLogined()) {
								intent.putExtra("web_url", bannerUrl.url + "?uid="+session.uid); 
							}else {
								ToastUser.showToast("您还没有登录哦~");
								intent = new Intent(this, LoginActivity.class);
							}
						}else {
							intent.putExtra("web_url", bannerUrl.url);
						}
						if (Helper.isNotNull(share)) {
							intent.putExtra("web_share", share);
						}
						// Added after the share extra, whichever smart_pos branch ran.
						intent.putExtra("web_smart_pos", smartPos);
					}
				}
				
				break;
			case 1: //商品详情
				if (Helper.isNotNull(bannerJson.jump_api) && bannerJson.jump_api.size() > 0) {
					JumpApiBeanResp bannerUrl = bannerJson.jump_api.get(0);
					if (Helper.isNotNull(bannerUrl) && Helper.isNotNull(bannerUrl.parameter)) {
						intent = new Intent(this, GoodsDetailActivity.class);
						intent.putExtra("extra:goods_id", bannerUrl.parameter.goods_id); 
					}
				}
				
				break;
			case 18: //搜索商家
				MobclickAgent.onEvent(this, getString(R.string.text_find_shop));
				intent = new Intent(this, ShopActivity.class);
				break;
			case 16: //物流
				if (Helper.isNotNull(bannerJson.jump_api) && bannerJson.jump_api.size() > 0) {
					JumpApiBeanResp bannerUrl = bannerJson.jump_api.get(0);
					if (Helper.isNotNull(bannerUrl) && Helper.isNotNull(bannerUrl.parameter)) {
						intent = new Intent(this, OrderLogisticActivity.class);
						intent.putExtra("extra:order_info", bannerUrl.parameter.order_id); 
					}
				}
				break;
			case 22: //订单详情
				if (Helper.isNotNull(bannerJson.jump_api) && bannerJson.jump_api.size() > 0) {
					JumpApiBeanResp bannerUrl = bannerJson.jump_api.get(0);
					if (Helper.isNotNull(bannerUrl) && Helper.isNotNull(bannerUrl.parameter)) {
						initOrder(bannerUrl.parameter.order_id);
						return;
					}
				}
				break;
			case 20: //分享的WEB
				if (Helper.isNotNull(bannerJson.jump_url) && bannerJson.jump_url.size() > 0) {
					if (1==isLogin && !getInstance().isLoginedNotLogin()) {
						return;
					}
					JumpUrlBeanResp bannerUrl = bannerJson.jump_url.get(0);
					if (Helper.isNotNull(bannerUrl)) {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("web_url", bannerUrl.url);
						intent.putExtra("web_name", bannerUrl.title);
						intent.putExtra("web_is_one", 1);// 相应的图标处理
						if (Helper.isNotNull(share)) {
							intent.putExtra("web_share", share);
						}
					}
				}
				
				break;
			case 21: //普通的WEB
				if (Helper.isNotNull(bannerJson.jump_url) && bannerJson.jump_url.size() > 0) {
					if (1==isLogin && !getInstance().isLoginedNotLogin()) {
						return;
					}
					JumpUrlBeanResp bannerUrl = bannerJson.jump_url.get(0);
					if (Helper.isNotNull(bannerUrl)) {
						intent = new Intent(this, WebViewActivity.class);
						intent.putExtra("web_url", bannerUrl.url);
						intent.putExtra("web_name", bannerUrl.title);
					}
				}
				
				break;
			default:
				break;
			}
			if (Helper.isNotNull(intent)) {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
	/**
	 * 按链接跳转页面
	 * @param bannerUrl
	 * @param title
	 */
	public void turnToPage(String bannerUrl, String title) {
		// Strings that do not start with "/" are treated as full URLs and opened in the web view
		// with the given title.
		if (!bannerUrl.startsWith("/")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("web_url", bannerUrl);
			intent.putExtra("web_name", title);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else {
			// Routes on the path before any query, for example "/goods?goods_id=12" gives
			// "/goods", and "/goods" without a query is used whole.
			String urlType = bannerUrl.indexOf("?") >= 0 ? bannerUrl.substring(0, bannerUrl.indexOf("?")) : bannerUrl;
			if (urlType.equals("/goods")) {
				// Takes everything after "goods_id=" to the end of the string, so
				// "/goods?goods_id=12" yields "12".
				String goodId = bannerUrl.substring(bannerUrl.indexOf("goods_id=") + ("goods_id=").length());
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				intent.putExtra("extra:goods_id", goodId);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}else if (urlType.equals("/multiSearch")) {
				Integer.parseInt(bannerUrl.substring(bannerUrl.indexOf("applyPage=") + ("applyPage=").length(), bannerUrl.indexOf("&")));
			}else if (urlType.equals("/order/express")) {
				// Same rule for logistics: the text after "order_id=" up to the end of the string
				// becomes the order id extra.
				String order_id = bannerUrl.substring(bannerUrl.indexOf("order_id=") + ("order_id=").length());
				Intent intent = new Intent(this, OrderLogisticActivity.class);
				intent.putExtra("extra:order_info", order_id);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Fetches an order by id and opens its detail screen on success, or shows the error message as
	 * a toast on failure.
	 */
	public void initOrder(String orderId) {
		if(Helper.isNull(mGetOrderDetailBiz)){
			mGetOrderDetailBiz = new GetOrderDetailBiz(this, new GetOrderDetailBiz.OnGetOrderDetailListener() {
				@Override
				public void onResponeOk(Order order, DiscountBeanResp discount) {
					Intent in = new Intent(App.this, OrderDetailActivity.class);
					in.putExtra("extra:order_info", order);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(in);
				}
				@Override
				public void onResponeFail(String msg, int responseCode) {
					ToastUser.showToast(msg);
				}
			});
		}
		// A null order id still creates the request helper but sends no request.
		if (Helper.isNotNull(orderId)) {
			mGetOrderDetailBiz.request(orderId);
		}
	}
	
	/**
	 * Returns the application stored by init.
	 */
	public static App getInstance() {
		if (sInstance == null) {
			sInstance = new App();
		}
		return sInstance;
	}
	
	@Override
	protected void onDestory() {		
		// Closes the database and drops the reference so getDao returns null after this.
		if (mDao != null) {
			mDao.closeDb();
			mDao = null;
		}
		sInstance = null;
	}
	
	public IDao getDao(){
		return mDao;
	}
	
	@Override
	protected boolean isDebugModel() {
		
		// Debug mode in the base class follows the same production flag that controls push debug
		// output.
		return  !AppConfig.PRODUCTION_MODEL;
	}
	

	@Override
	protected String getCrashLogDir() {
		// When external storage is available the path is the root dir followed by a separator and
		// "log".
		StringBuffer sb = new StringBuffer();
		if (getRootDir() != null) {
			sb.append(getRootDir());
			sb.append(File.separator);
		}else {
			sb.append(File.separator);
			sb.append("sdcard");
			sb.append(getPackageName());
			sb.append(File.separator);
		}
		
		sb.append("log");
		return sb.toString();
	}

	@Override
	protected String getRootDir() {
		// Root dir is the external storage path joined with the package name, and null when no SD
		// card is available.
		if(SDCardUtil.isSDCardAvaiable()){
			StringBuffer sb = new StringBuffer();
			sb.append(Environment.getExternalStorageDirectory().getPath());
			sb.append(File.separator);
			sb.append(getPackageName());
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * 清除用户缓存内容
	 */
	public void clearUserCache(){
		// Clears every stored login item, including saved name, password, session id and user id,
		// so isLogined turns false right away.
		DaoSharedPreferences.getInstance().setForecastDate("");
		DaoSharedPreferences.getInstance().setUserAvatar("");
		DaoSharedPreferences.getInstance().setLoginPwd("");
		DaoSharedPreferences.getInstance().setLoginName("");
		DaoSharedPreferences.getInstance().setUserId("");
		DaoSharedPreferences.getInstance().setUserInfo("");
		DaoSharedPreferences.getInstance().setCurrentSessionId("");
		DaoSharedPreferences.getInstance().setUserNotifyPhone("");
		DaoSharedPreferences.getInstance().setUserIsThirdLogin(false);
		DaoSharedPreferences.getInstance().setPush(null);
		DaoSharedPreferences.getInstance().setBindPhone("");
		
		// Dropping the cached objects makes getSession and getUser_2 rebuild them from the
		// now-empty preferences on their next call.
		mSession = null;
		mUser = null;
	}
	
	/**
	 * 当前帐号是否登陆了。
	 * 
	 * @return
	 */
	public boolean isLogined() {
		// Login state is read from the stored session id each time, not from the cached session,
		// so any non-empty id counts as logged in.
		return !TextUtils.isEmpty(DaoSharedPreferences.getInstance().getCurrentSessionId());
	}
	
	/**
	 * 未登录时打开登录页面
	 */
	public boolean isLoginedNotLogin(){
		// Opens the login screen with come_from 4 when no session exists and returns the login
		// state either way; callers stop their own navigation when it returns false.
		boolean islogined = isLogined();
		if(!islogined){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("extra:come_from", 4);
			startActivity(intent);
		}
		return islogined;
	}
	
	public User getUser_2() {
		// Loaded from preferences only once; later calls return the cached object until setUser or
		// clearUserCache replaces it.
		if(mUser == null){
			mUser = DaoSharedPreferences.getInstance().getUserInfo();
		}
		return mUser;
	}
	
	public void setUser(User uer){
		mUser = uer;
	}
	
	/**
	 * 获取当前会话
	 * @return
	 */
	public Session getSession() {
		// Built from the stored session id and user id on first use; later changes to preferences
		// are not seen until setSession or clearUserCache replaces it.
		if (mSession == null) {
			mSession = new Session();
			mSession.sid = DaoSharedPreferences.getInstance().getCurrentSessionId();
			mSession.uid = DaoSharedPreferences.getInstance().getUserId();
		}
		return mSession;
	}
	public void setSession(Session session){
		mSession = session;
	}
	

	/**
	 * Returns the id of the cached or stored user, or null when no user is saved.
	 */
	public String getUserId_2(){
		User mUser = getUser_2();
		return mUser != null ? mUser.id : null;
	}
	
}
