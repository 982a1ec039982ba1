/*
 * Shows a share screen built from the ShareItem in the launching Intent. It lets the user send
 * that item's title, content, web URL and image to WeChat chat or timeline, Sina Weibo, QQ, QZone
 * or a generic share. onCreate reads the item, initView shows only the enabled buttons, and
 * SetData fills the fields and downloads the image on a background thread; the handle Handler then
 * shows the image on the main thread. onClick sends each tap to a platform method, which first
 * sets up that platform's SDK. After a successful share, onChangeShareStateEvent may send a
 * callback request through Callback, and onReceiveDataEvent closes the screen when the matching
 * response arrives.
 */
package com.zalmevex.chedeer;

import AppShare.Content;

import CustomClass.GoTo;

import DataClass.ShareItem;

import Utils.LogTool;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.zalmevex.chedeer.share.PreferenceUtil;
import com.zalmevex.chedeer.share.shareClass;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import services.SocketTransferData;

/**
 * Implements IWXAPIEventHandler so that InitWX can pass this activity to handleIntent and receive
 * WeChat callbacks in onReq and onResp.
 */
public class ShareActivity extends NewBaseActivity implements
		IWXAPIEventHandler {

	/**
	 * These fields only display the item; every share method reads its text and URLs from
	 * m_ShareItem, not from these views.
	 */
	EditText et_title;
	EditText et_content;
	EditText et_weburl;
	ImageView iv_imageurl;

	// 微信分享
	public static final int WEIXIN_SHARE_TYPE_TALK = 0;
	/**
	 * Values for req.scene: TALK is used by WXFriendsShare for a chat, FRENDS by WXShare for the
	 * timeline.
	 */
	public static final int WEIXIN_SHARE_TYPE_FRENDS = 1;

	// 新浪微博分享
	public static Oauth2AccessToken mAccessToken = null;
	/**
	 * Preference keys under which writeAccessToken saves the Weibo token and its expiry time.
	 */
	public static String WeiBo_ACCESS_TOKEN = "SINA_ACCESS_TOKEN";
	public static String WeiBo_EXPIRES_TIME = "SINA_EXPIRES_TIME";
	/**
	 * Static, so the token and the auth object are shared by every instance of this activity in
	 * the process.
	 */
	public static WeiboAuth mWeiboAuth = null;

	/**
	 * Created lazily, handler in InitSina and Diahandler in SinaShare, then reused on later
	 * shares.
	 */
	private static Handler handler = null;
	private static Handler Diahandler = null;

	// 新浪微博常量
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * 新浪微博授权回调地址
	 */
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	// LinearLayout 共享分享布局
	LinearLayout ll_share_weixin_haoyou;
	LinearLayout ll_share_weixin_pengyouquan;
	LinearLayout ll_share_sina;
	LinearLayout ll_share_qq_haoyou;
	LinearLayout ll_share_qzone;
	LinearLayout ll_share_more;

	/**
	 * Filled from the launching Intent in onCreate; it supplies all shared text, URLs, the enabled
	 * platforms and the callback request.
	 */
	ShareItem m_ShareItem = new ShareItem();
	/**
	 * Starts as the launcher icon and is replaced by the downloaded image; it is the thumbnail
	 * attached to WeChat messages.
	 */
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// Must run before initView, because each button's visibility is read from this item.
		m_ShareItem.RedIntnet(getIntent());

		SetTitle("分享");
		SetLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});

		initView();
		// Runs after initView because it writes into the views that initView looks up.
		SetData();

	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Acts only on responses with DisposeState 3 whose requestType equals the callback request
		// sent by Callback; all other responses go only to the base class.
		if (data.DisposeState == 3) {
			if (data.requestType.equals(m_ShareItem.get_CallbackRequest())) {
				// 处理返回逻辑
				if (data.GetCode() == 0) {
					m_Toast.ShowToast(data,Toast.LENGTH_SHORT);
				} else {
					m_Toast.ShowToast(data,Toast.LENGTH_SHORT);
				}
				// Closes the screen whatever the code is; both branches show the response message.
				finish();
			}
		}
	}
	
	@Override
	public void onChangeShareStateEvent(ShareItem shareItem) {
		super.onChangeShareStateEvent(shareItem);
		// The three failure states fall through to one failure toast; only OK can trigger the
		// callback.
		switch (shareItem.get_ShareState()) {
		case AuthDenied:// 认证失败
		case UserCancel:// 取消
		case Normal:// 分享失败
			m_Toast.ShowToast("分享失败", Toast.LENGTH_SHORT);
			break;
		case OK:
			m_Toast.ShowToast("分享成功", Toast.LENGTH_SHORT);
			// If the callback request was sent, closing waits for its response in
			// onReceiveDataEvent; otherwise the screen closes now.
			if(!Callback()){
				finish();
			}
			break;
		}
 	}
	
	//执行回调
	boolean Callback(){
		// Returns true only when the callback request is non-blank after trimming and Send returns
		// 0; for example, a request of "  " trims to "" and gives false.
		boolean back = false;
		if(!m_ShareItem.get_CallbackRequest().trim().equals("")){
			SocketTransferData data = new SocketTransferData();
			data.requestType = m_ShareItem.get_CallbackRequest();
			data.SendData = m_ShareItem.get_CallbackData();
			back = (Send(data, true)==0);
		}
		return back;
	}
	

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_share_weixin_haoyou: // 分享-微信 发微信好友
			WXFriendsShare();
			break;
		case R.id.ll_share_weixin_pengyouquan: // 分享-微信 发微信朋友圈
			WXShare();
			break;
		case R.id.ll_share_sina: // 分享-新浪微博
			SinaShare();
			break;
		case R.id.ll_share_qq_haoyou: // 分享-QQ 发QQ好友
			QQShare();
			break;
		case R.id.ll_share_qzone: // 分享-QZone
			QZoneShare();
			break;
		case R.id.ll_share_more: // 分享-更多
			// Joins content and URL with a newline, e.g. "Hi" and "u" become "Hi\nu".
			GoTo.Share(this, m_ShareItem.get_Title(), m_ShareItem.get_Content()
					+ "\n" + m_ShareItem.get_WebUrl());
			break;
		default:
			break;
		}

		// Base-class click handling runs after the platform dispatch, for every view.
		super.onClick(v);
	}

	private void initView() {

		// 文本与图片
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		et_weburl = (EditText) findViewById(R.id.et_weburl);
		iv_imageurl = (ImageView) findViewById(R.id.iv_imageurl);

		// 分享按钮
		ll_share_weixin_haoyou = (LinearLayout) findViewById(R.id.ll_share_weixin_haoyou);
		// A button gets this activity as its listener only when its platform is enabled, so hidden
		// buttons never reach onClick; the same pattern repeats for each platform.
		if (m_ShareItem.is_WXHY()) {
			ll_share_weixin_haoyou.setOnClickListener(this);
			ll_share_weixin_haoyou.setVisibility(View.VISIBLE);
		} else {
			ll_share_weixin_haoyou.setVisibility(View.GONE);
		}

		ll_share_weixin_pengyouquan = (LinearLayout) findViewById(R.id.ll_share_weixin_pengyouquan);
		if (m_ShareItem.is_WXPYQ()) {
			ll_share_weixin_pengyouquan.setOnClickListener(this);
			ll_share_weixin_pengyouquan.setVisibility(View.VISIBLE);
		} else {
			ll_share_weixin_pengyouquan.setVisibility(View.GONE);
		}

		ll_share_sina = (LinearLayout) findViewById(R.id.ll_share_sina);
		if (m_ShareItem.is_SINA()) {
			ll_share_sina.setOnClickListener(this);
			ll_share_sina.setVisibility(View.VISIBLE);
		} else {
			ll_share_sina.setVisibility(View.GONE);
		}

		ll_share_qq_haoyou = (LinearLayout) findViewById(R.id.ll_share_qq_haoyou);
		if (m_ShareItem.is_QQHY()) {
			ll_share_qq_haoyou.setOnClickListener(this);
			ll_share_qq_haoyou.setVisibility(View.VISIBLE);
		} else {
			ll_share_qq_haoyou.setVisibility(View.GONE);
		}

		ll_share_qzone = (LinearLayout) findViewById(R.id.ll_share_qzone);
		if (m_ShareItem.is_QZONE()) {
			ll_share_qzone.setOnClickListener(this);
			ll_share_qzone.setVisibility(View.VISIBLE);
		} else {
			ll_share_qzone.setVisibility(View.GONE);
		}

		ll_share_more = (LinearLayout) findViewById(R.id.ll_share_more);
		if (m_ShareItem.is_MORE()) {
			ll_share_more.setOnClickListener(this);
			ll_share_more.setVisibility(View.VISIBLE);
		} else {
			ll_share_more.setVisibility(View.GONE);
		}
	}

	void SetData() {
		et_title.setText(m_ShareItem.get_Title());
		et_content.setText(m_ShareItem.get_Content());
		et_weburl.setText(m_ShareItem.get_WebUrl());
		// The launcher icon shows as a placeholder until the download replaces it.
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_launcher);
		iv_imageurl.setImageBitmap(bitmap);
		// The download runs off the main thread, since Android rejects network access on the UI
		// thread.
		Thread a = new Thread(runnable);
		a.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && picByte != null) {
				bitmap = BitmapFactory.decodeByteArray(picByte, 0,
						picByte.length);
				iv_imageurl.setImageBitmap(bitmap);
			}
		}
	};

	/**
	 * Written by the download thread before it sends message 1, then read by handle.
	 */
	private byte[] picByte; // pic转换成的字节数组

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url;
				// A malformed URL throws MalformedURLException, which is an IOException, so the
				// catch keeps the placeholder.
				url = new URL(m_ShareItem.get_ImageUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(10000);
				// Any status other than 200 leaves the placeholder and sends no message.
				if (conn.getResponseCode() == 200) {
					InputStream bis = conn.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read returns -1 at the end of the stream.
					while ((len = bis.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
					}
					picByte = bos.toByteArray();
					bos.close();
					bis.close();
					Message msg = new Message();
					msg.what = 1;
					handle.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Downloads blocking with a 6-second connect timeout; any exception falls back to the launcher
	 * icon, and the result also overwrites the bitmap field.
	 */
	public Bitmap getHttpBitmap(String url) {
		URL myFileURL;
		try {
			myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL
					.openConnection();
			// 设置超时时间为6000毫秒
			conn.setConnectTimeout(6000);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);
			// 得到数据流
			InputStream is = conn.getInputStream();
			// 解析得到图片
			bitmap = BitmapFactory.decodeStream(is);
			// 关闭数据流
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
		}
		return bitmap;
	}

	// 微信 **********************************************************
	IWXAPI wxApi = null;

	boolean InitWX() {

		// Registers a WeChat API on every call and returns true only when WeChat is installed and
		// its supported API level is at least TIMELINE_SUPPORTED_VERSION; otherwise it shows a
		// toast explaining why.
		boolean cando = false;
		wxApi = WXAPIFactory.createWXAPI(ShareActivity.this,
				"YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		wxApi.handleIntent(this.getIntent(), this);

		if (!wxApi.isWXAppInstalled()) {
			m_Toast.ShowToast("请先安装微信客户端", Toast.LENGTH_SHORT);
		} else if (wxApi.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) {
			m_Toast.ShowToast("微信客户端版本过低", Toast.LENGTH_SHORT);
		} else {
			wxApi.handleIntent(this.getIntent(), this);
			cando = true;
		}

		return cando;
	}

	// 微信返回回调
	public void onReq(BaseReq req) {
		// Request types 3 and 4 are matched by number and shown as a long toast; other types are
		// ignored.
		switch (req.getType()) {
		case 3: // COMMAND_GETMESSAGE_FROM_WX
			Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_LONG)
					.show();
			break;
		case 4: // COMMAND_SHOWMESSAGE_FROM_WX
			Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX",
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	// 微信返回回调
	public void onResp(BaseResp resp) {
		int result;
		// Maps the error code to 1 for OK, 2 for user cancel, 3 for auth denied and 4 for anything
		// else.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = 1;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = 2;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = 3;
			break;
		default:
			result = 4;
			break;
		}
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	// 微信 生成当前分享日期
	private static String buildTransaction(final String type) {
		// Joins the type and the current milliseconds, e.g. "img" at time 123 gives "img123", and
		// null gives "123".
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Minimum WeChat API level compared in InitWX.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	// 分享-微信 发微信朋友圈
	void WXShare() {

		// Sends a webpage message to the timeline scene, with the content used as both title and
		// description.
		InitWX();

		// 初始化一个WXImageObject对象，设置图片路径
		WXImageObject imgObj = new WXImageObject();
		if (m_ShareItem.get_ImageUrl().equals("")) {
			imgObj.setImagePath(Content.get().GetImage(this));
		} else {
			imgObj.setImagePath(m_ShareItem.get_ImageUrl());
		}
		// 初始化一个WXTextObject对象，填写分享的文本内容
		WXTextObject textObj = new WXTextObject();
		textObj.text = m_ShareItem.get_Content();

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = m_ShareItem.get_WebUrl();
		// The message wraps the webpage object, so the shared link is the item's web URL.
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = m_ShareItem.get_Content();
		msg.description = m_ShareItem.get_Content();
		// The thumbnail is whichever bitmap is current, the placeholder or the downloaded image.
		msg.setThumbImage(bitmap);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Millisecond suffix makes each transaction string distinct between shares.
		req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = WEIXIN_SHARE_TYPE_FRENDS;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);

	}

	// 分享-微信 发微信好友
	void WXFriendsShare() {

		// Same as WXShare except that it uses the item title as the message title and the chat
		// scene.
		InitWX();

		// 初始化一个WXImageObject对象，设置图片路径
		WXImageObject imgObj = new WXImageObject();
		if (m_ShareItem.get_ImageUrl().equals("")) {
			imgObj.setImagePath(Content.get().GetImage(this));
		} else {
			imgObj.setImagePath(m_ShareItem.get_ImageUrl());
		}

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = m_ShareItem.get_WebUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = m_ShareItem.get_Title();
		msg.description = m_ShareItem.get_Content();
		msg.setThumbImage(bitmap);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = WEIXIN_SHARE_TYPE_TALK;

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);

	}
	// 微信分享*********************************************************结束

	// 新浪微博分享*****************开始
	boolean InitSina() {

		// 读取本应用Oauth2的Token及过期时间
		String token = PreferenceUtil.getInstance(this).getString(
				shareClass.WeiBo_ACCESS_TOKEN, "");
		// An empty token or a zero expiry means nothing is stored, and a new WeiboAuth with these
		// scopes is built.
		long expires_in = PreferenceUtil.getInstance(this).getLong(
				shareClass.WeiBo_EXPIRES_TIME, 0);

		if (token != "" && expires_in != 0) {
			mAccessToken = new Oauth2AccessToken();
			mAccessToken.setToken(token);
			mAccessToken.setExpiresTime(expires_in);
		} else {
			mWeiboAuth = new WeiboAuth(this, APP_KEY, REDIRECT_URL,
					"email,direct_messages_read,direct_messages_write,"
							+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
							+ "follow_app_official_microblog,"
							+ "invitation_write");
		}

		boolean cando = false;
		// Without a valid session, authorization is posted and false is returned, so SinaShare
		// sends nothing on this tap; a saved token lets a later tap go through.
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {

			if (handler == null) {
				// Bound to the calling thread's looper, the main thread when reached from onClick,
				// so authorize runs after the current click finishes.
				handler = new Handler();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					mWeiboAuth.anthorize(new AuthListener());
				}
			});
			if (mAccessToken == null) {
				Log.i("111", "null");
			} else {
				Log.i("111", "not null");
			}
		} else {
			cando = true;
		}

		return cando;
	}

	/**
	 * Does nothing when there is no token; otherwise it saves the token and its expiry time in
	 * preferences.
	 */
	public void writeAccessToken() {
		if (mAccessToken == null) {
			return;
		}
		PreferenceUtil.getInstance(this).saveString(WeiBo_ACCESS_TOKEN,
				mAccessToken.getToken());
		PreferenceUtil.getInstance(this).saveLong(WeiBo_EXPIRES_TIME,
				mAccessToken.getExpiresTime());
	}

	/**
	 * Receives the Weibo OAuth result and keeps a valid token in the static mAccessToken.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Log.i("111", "getToken");
			// Parses the token from the result bundle; only a valid session is saved for later
			// InitSina calls.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// 只记录键名，不输出令牌
			Log.i("1111", "values" + values.keySet());
			if (mAccessToken.isSessionValid()) {
				writeAccessToken();
				Log.d("wb", "login1");
			} else {
				values.getString("code");
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d("wb", e.getMessage());
		}
	}

	/**
	 * Shares only after InitSina returns true, using the item's image path or the default from
	 * Content.
	 */
	void SinaShare() {
		if (InitSina()) {
			final String imagePath;
			if (m_ShareItem.get_ImageUrl().equals("")) {
				imagePath = Content.get().GetImage(this);
			} else {
				imagePath = m_ShareItem.get_ImageUrl();
			}
			File file = new File(imagePath);
			// If the file does not exist, nothing is uploaded and no toast is shown.
			if (file.exists()) {// 将图片转数据流
				if (Diahandler == null) {
					Diahandler = new Handler(getMainLooper());
				}
				Diahandler.post(new Runnable() {
					@Override
					public void run() {

						Bitmap b1 = BitmapFactory.decodeFile(imagePath);
						Matrix m_matrix = new Matrix();
						// Halves each side before upload, e.g. 800x600 becomes 400x300.
						m_matrix.postScale(0.5f, 0.5f);
						// 设置参数
						WeiboParameters params = new WeiboParameters();
						// 令牌
						params.put("access_token", mAccessToken.getToken());
						// 微博内容
						params.put("status", "#车嘚儿#"
								+ m_ShareItem.get_Content());
						// //微博的可见性，0：所有人能看，1：仅自己可见，2：密友可见，3：指定分组可见
						params.put("visible", "0");
						// //微博的保护投递指定分组ID，只有当visible参数为3时生效且必选
						params.put("list_id", "");
						// //（可选）上传图片
						params.put("pic", Bitmap.createBitmap(b1, 0, 0,
								b1.getWidth(), b1.getHeight(), m_matrix, true));
						// //纬度
						params.put("lat", "14.5");
						// //经度
						params.put("long", "23.0");
						// //描述图片
						params.put("annotations", "");
						// POSTs the status and picture asynchronously; the listener shows a toast
						// for success or failure.
						AsyncWeiboRunner
								.requestAsync(
										"https://api.weibo.com/2/statuses/upload.json",
										params, "POST",
										new RequestListener() {
											@Override
											public void onWeiboException(
													WeiboException arg0) {
												Log.d("111", arg0.getMessage());
												m_Toast.ShowToast("分享失败\n"
														+ arg0.getMessage(),
														Toast.LENGTH_SHORT);
											}

											@Override
											public void onComplete(String arg0) {
												m_Toast.ShowToast(
														"新浪微博分享成功",
														Toast.LENGTH_SHORT);
												Log.d("111", "SinaWeiBo");
											}
										});
					}
				});
			}
		}
	}

	// QQ////////////////////////////////////////////////////////////////////

	Tencent mTencent = null;

	/**
	 * Builds a new Tencent instance on each QQ or QZone share; onActivityResult forwards results
	 * to it.
	 */
	void InitQQ() {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
	}

	void QQShare() {

		InitQQ();
		
		Bundle bundle = new Bundle();
		// Bundle keys read by the Tencent SDK's shareToQQ for the link, title, image, summary and
		// back-button app name.
		bundle.putString("targetUrl", m_ShareItem.get_WebUrl());
		bundle.putString("title", m_ShareItem.get_Title());
		bundle.putString("imageUrl", m_ShareItem.get_ImageUrl()	);
		bundle.putString("summary", m_ShareItem.get_Content());
		bundle.putString("appName", "返回车嘚儿");
		mTencent.shareToQQ(this, bundle, new BaseUiListener());
	}

	void QZoneShare() {

		InitQQ();

		Bundle bundle = new Bundle();
		// 图文分享
		bundle.putInt("req_type", 1);
		bundle.putString("title", m_ShareItem.get_Title());// 标题
		bundle.putString("summary", m_ShareItem.get_Content());// 摘要
		bundle.putString("targetUrl", m_ShareItem.get_WebUrl());// 内容地址
		ArrayList<String> imageUrls = new ArrayList<String>();
		// A one-element list holding the item image URL, turned into the array that QZone expects.
		imageUrls.add(m_ShareItem.get_ImageUrl());
		bundle.putStringArray("imageUrl",
				imageUrls.toArray(new String[imageUrls.size()]));

		// Only success shows a toast; errors and cancels show nothing.
		mTencent.shareToQzone(this, bundle, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
				m_Toast.ShowToast("QQ空间分享成功", Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel() {
			}
		});

	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// Every callback of this listener shows this same toast and writes a log line.
			m_Toast.ShowToast("QQ好友分享成功", Toast.LENGTH_SHORT);
			LogTool.d("111", "QQ");
		}

		@Override
		public void onError(UiError e) {
			m_Toast.ShowToast("QQ好友分享成功", Toast.LENGTH_SHORT);
			LogTool.d("111", "QQ");
		}

		@Override
		public void onCancel() {
			m_Toast.ShowToast("QQ好友分享成功", Toast.LENGTH_SHORT);
			LogTool.d("111", "QQ");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands results to the Tencent SDK so that the QQ and QZone listeners get called; super is
		// not invoked.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

}
