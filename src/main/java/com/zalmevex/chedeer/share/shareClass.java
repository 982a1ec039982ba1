/*
 * Static entry points for sharing text and an image to Weibo or WeChat, and for opening a web
 * page. Every method works on shared static state: context from setContext, the Weibo token, and
 * wxApi and mWeiboAuth, which callers must assign before sharing. shareToSina either starts Weibo
 * authorization, whose AuthListener fills mAccessToken, or, once a valid token exists, shows a
 * MyDialog with a half-size image. shareToWeixin builds a webpage message with a thumbnail and
 * sends it.
 */
package com.zalmevex.chedeer.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.zalmevex.chedeer.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public class shareClass {
	
	public static String WeiBo_ACCESS_TOKEN = "SINA_ACCESS_TOKEN";
	public static String WeiBo_EXPIRES_TIME = "SINA_EXPIRES_TIME";
	public static Context context;
	/**
	 * These are the Weibo app credentials used for authorization, and SCOPE is a comma-separated
	 * list of the permissions requested.
	 */
	public interface Constants {

		public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
		public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
		public static final String SCOPE = 
		        "email,direct_messages_read,direct_messages_write,"  + 
		        "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"  + 
		        "follow_app_official_microblog,invitation_write";
	}
	
	 public static Oauth2AccessToken mAccessToken = null; 
	 public static IWXAPI wxApi = null;
	 public static WeiboAuth mWeiboAuth = null;
	 /**
	  * Stores the token string and its expiry time under the two preference keys above, using
	  * context. It does nothing while no token exists.
	  */
	 public  static void writeAccessToken(){
			if(mAccessToken==null) return;
			PreferenceUtil.getInstance(context).saveString(WeiBo_ACCESS_TOKEN, mAccessToken.getToken());
			PreferenceUtil.getInstance(context).saveLong(WeiBo_EXPIRES_TIME, mAccessToken.getExpiresTime());
		}
	 private static Handler handler = null;
	 public static void shareToFaceBook(){
		 
	 }
	 
	 public static void shareToTwitter(){
		 
	 }
	 
	 /**
	  * Without a valid session this method only queues authorization and returns, so the caller
	  * must call it again after login to actually share.
	  */
	 public static void shareToSina(final String Message,final String _ImgPath){
		 final String ImgPath = _ImgPath;
		 if(mAccessToken == null || !mAccessToken.isSessionValid())	{
			 // The handler is created once, on the calling thread's looper, and reused for later
			 // authorization requests.
			 if(handler == null)
					handler = new Handler();
				
				handler.post(new Runnable(){
					public void run() {
						mWeiboAuth.anthorize(new AuthListener());	
					}
				});
				if(mAccessToken == null){
					Log.i("111", "null");
				}
				else {
					Log.i("111", "not null");
				}
		 } else {
			 // A missing image file ends the share with only a log entry.
			 File file = new File(ImgPath);
			 if(file.exists()==false){
				 Log.i("111",ImgPath);
				 return;
			 }  
			 // Dialog work is posted to the main looper because the dialog is a UI object. This
			 // handler is also created lazily and only once.
			 if(Diahandler == null )
					Diahandler = new Handler(context.getMainLooper());
				
				Diahandler.post(new Runnable(){
					public void run() {
						Bitmap bitmap = BitmapFactory.decodeFile(ImgPath);
						// Halving both axes turns an 800x600 image into a 400x300 bitmap, which
						// goes to the dialog along with the tagged message.
						Matrix matrix = new Matrix();   
						matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例  
						MyDialog dia = new MyDialog(context, R.style.MyDialog,Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true),"#\u8f66\u561a\u513f#" + Message);
					
						dia.show();
						
					}
				});
			
		 }
		 
	 }
	    private static Handler Diahandler = null;
		public static void showdialog() {
			MyDialog dialog = new MyDialog(context);
			dialog.show();
		}
	 
	 
	    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001; 
	    public static void shareToWeixin(String Message,String ImgPath){
	  		// A null path, or no installed WeChat app, shows a toast instead of sharing.
	  		if(ImgPath==null || wxApi.isWXAppInstalled()==false){
	  			Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
	  		}else{
	  			
	  			
	  			File file = new File(ImgPath);
	  			if(file.exists()==false){
	  				Toast.makeText(context, "不存在的路径", Toast.LENGTH_SHORT).show();
	  			}else {
	  				String s =Environment.getExternalStorageDirectory()+File.separator+"temp.png";
	  				 
	  				WXImageObject imgObj = new WXImageObject();
	  				
	  				imgObj.setImagePath(ImgPath);

	  				WXTextObject textObj = new WXTextObject();
	  				textObj.text = Message;

	  				
	  				
	  				WXWebpageObject webpage = new WXWebpageObject();
	  				webpage.webpageUrl = "http://www.share.example";
	  				 
	  				 
	  				WXMediaMessage msg = new WXMediaMessage(webpage);
	  				msg.title = Message;
	  				msg.description = Message;

	  				// The thumbnail is always 150x150, which stretches non-square images. If
	  				// decoding fails, the exception is caught and the message is sent without a
	  				// thumbnail.
	  				try {
	  					Bitmap bmp = BitmapFactory.decodeFile(ImgPath);
	  					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
	  					msg.setThumbImage(thumbBmp);
	  					bmp.recycle();
	  				} catch(Exception  e){
	  				
	  					e.printStackTrace();
	  				}
	  				 
	  				SendMessageToWX.Req req = new SendMessageToWX.Req();
	  				req.transaction = buildTransaction("img");
	  				req.message = msg;
	  				// Clients whose supported API level reaches TIMELINE_SUPPORTED_VERSION post to
	  				// the timeline, and older ones fall back to a chat session.
	  				req.scene = 
	  						wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION
	  						? SendMessageToWX.Req.WXSceneTimeline
	  						: SendMessageToWX.Req.WXSceneSession;
	  				wxApi.sendReq(req);
	  			}
	  		}
	  	}
	    
	    public static void setContext(Context context){
	    	shareClass.context = context;
	    }
	    /**
	     * Appends the current millisecond time to the type to vary the id; for example, type "img"
	     * at 12345 ms gives "img12345".
	     */
	    private static String buildTransaction(final String type) {
	        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
	    }
	    
	    
	    public static void GoPiggZoo() {
	    	Uri uri = Uri.parse("http://www.studio.example");
	    	Intent it = new Intent(Intent.ACTION_VIEW,uri);
	    	context.startActivity(it);
	    }
}
