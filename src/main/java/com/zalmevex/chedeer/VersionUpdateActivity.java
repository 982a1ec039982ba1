/*
 * Shows an available app update described by a VersionUpdateItem read from the launching Intent,
 * then downloads and installs the package. Once the service binds, the save directory is resolved
 * and SetData fills the views and starts a background thread that asks for the file size. The
 * confirm button starts a second thread that streams the file to disk. Both threads report only
 * through handler messages, which the UI thread turns into size text, progress, an install Intent
 * or an error toast. progress and Error are fields written by the download thread and read by the
 * handler. Whether the update is forced decides which close button shows and whether closing exits
 * every tracked activity.
 */
package com.zalmevex.chedeer;

import DataClass.VersionUpdateItem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import services.MainService;
import services.MyActivityManager;

/**
 * 版本升级页面
 *
 */
public class VersionUpdateActivity extends BaseActivity implements View.OnClickListener {

	TextView tv_daxiao, tv_banben, tv_neirong, tv_tishi;
	Button bt_OK, bt_quxiao, bt_tuichu;
	LinearLayout ll_jindu;
	ProgressBar progressBar1;

	VersionUpdateItem item = null;

	/**
	 * Unit sizes for ByteConversionGBMBKB; the GB value 1073741824 still fits in an int.
	 */
	int GB = 1024 * 1024 * 1024;// 定义GB的计算常量
	int MB = 1024 * 1024;// 定义MB的计算常量
	int KB = 1024;// 定义KB的计算常量
	// 标识正在下载
	private static final int DOWN_UPDATE = 1;
	// 标识下载完毕
	private static final int DOWN_OVER = 2;
	/**
	 * The codes 1 to 3 share msg.what with the size message from daxiao, and the handler treats
	 * any other positive what as a byte count.
	 */
	private static final int DOWN_ERROR = 3;
	private ProgressBar mProgress;
	// 下载的进度
	int progress = 0;
	/**
	 * Written by the download thread just before it sends DOWN_ERROR, then shown as the toast
	 * text.
	 */
	String Error = "";

	// 文件保存位置。
	String SaveFileName = "1.apk";

	/**
	 * Stays empty until onServiceBindSucceed calls GetAppPath, which also returns empty if it
	 * fails.
	 */
	String SaveFilePath = "";

	/**
	 * Set by Close; the download loop checks it after each chunk and stops once it is true.
	 * Nothing shown resets it.
	 */
	private boolean interceptFlag = false;

	// 处理下载进度、完成、错误及文件大小消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// setVisibility gets the raw values 0 and 8, which are View.VISIBLE and View.GONE.
				ll_jindu.setVisibility(0);
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// installApk may finish the activity, and the progress area is hidden afterwards.
				installApk();
				ll_jindu.setVisibility(8);// 不显示进度工具
				break;
			case DOWN_ERROR:
				Toast.makeText(VersionUpdateActivity.this, Error, 2).show();
				ll_jindu.setVisibility(8);// 不显示进度工具
				bt_OK.setEnabled(true);
				break;
			default:
				// Any other positive what is the content length from daxiao. The value -1 from a
				// failed lookup and a length of 0 leave the text set by SetData.
				if (msg.what > 0) {
					tv_daxiao.setText(ByteConversionGBMBKB(msg.what));
				}
				break;
			}
		};
	};

	private Runnable daxiao = new Runnable() {
		public void run() {
			try {
				URL url = new URL(item.get_DownloadURL());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// getContentLength returns -1 when the length is unknown or too large for an int,
				// which is the same value the failure paths send.
				int length = conn.getContentLength();
				handler.sendEmptyMessage(length);
			} catch (MalformedURLException e) {
				handler.sendEmptyMessage(-1);
			} catch (IOException e) {
				handler.sendEmptyMessage(-1);
			} catch (Exception e) {
				handler.sendEmptyMessage(-1);
			}
		};
	};

	/**
	 * The item is read here, but views are filled only later in SetData, after the service binds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_update);
		item = VersionUpdateItem.ReadIntent(getIntent());
		initView();
	}

	@Override
	void onServiceBindSucceed(MainService nService) {
		SaveFilePath = GetAppPath();// 服务连接后才获取SaveFilePath
		SetData();
	}

	public void initView() {
		tv_daxiao = (TextView) findViewById(R.id.tv_daxiao);
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		tv_neirong = (TextView) findViewById(R.id.tv_neirong);
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		ll_jindu = (LinearLayout) findViewById(R.id.ll_jindu);
		bt_OK = (Button) findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
		bt_quxiao = (Button) findViewById(R.id.bt_quxiao);
		bt_quxiao.setOnClickListener(this);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		bt_tuichu = (Button) findViewById(R.id.bt_tuichu);
		bt_tuichu.setOnClickListener(this);
	}

	/**
	 * Raising interceptFlag stops a running download loop. For a forced update, every activity
	 * tracked by MyActivityManager is exited and the list cleared; otherwise only this screen
	 * finishes.
	 */
	void Close() {
		if (!interceptFlag) {
			interceptFlag = true;
		}
		if (item.get_ForceUpdate()) {
			MyActivityManager.getInstance().exit();
			MyActivityManager.getInstance().clear();
		} else {
			finish();
		}
	}

	// 获取到参数后赋值操作
	void SetData() {
		// Does nothing when the Intent carried no item.
		if (item != null) {
			tv_daxiao.setText("未知大小");
			tv_banben.setText(item.get_LastVersion());
			tv_neirong.setText(Html.fromHtml(item.get_Description()));
			// A forced update hides the cancel button and shows the notice; an optional one hides
			// the exit button instead, so one close path remains.
			if (item.get_ForceUpdate()) {
				bt_quxiao.setVisibility(View.GONE);
				tv_tishi.setVisibility(View.VISIBLE);
			} else {
				bt_tuichu.setVisibility(View.GONE);
			}
			GetSize();// 获取大小
		}
	}

	// 字节换算
	public String ByteConversionGBMBKB(int KSize) {

		DecimalFormat fnum = new DecimalFormat("##0.00");

		// Integer division picks the largest unit with at least one whole unit, then float
		// division gives two decimals. For example, 1572864 / MB is 1, so the result is 1.50MB,
		// while 512 gives 512Byte.
		if (KSize / GB >= 1) {
			return fnum.format((float) KSize / GB) + "GB";
		} else if (KSize / MB >= 1) {
			return fnum.format((float) KSize / MB) + "MB";
		} else if (KSize / KB >= 1) {
			return fnum.format((float) KSize / KB) + "KB";
		} else {
			return KSize + "Byte";
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_OK:
			downloadApk();// 开始下载
			// Disabling the button prevents another download thread from starting; DOWN_ERROR
			// re-enables it.
			bt_OK.setEnabled(false);
			break;
		case R.id.bt_quxiao:
			Close();
			break;
		case R.id.bt_tuichu:
			Close();
			break;
		default:
			break;
		}

	}

	// 处理手机按键消息
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super.onKeyDown; a forced update runs Close, and otherwise the key is
		// only reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回消息
			if (item.get_ForceUpdate()) {
				Close();
			}
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单消息
			return super.onKeyDown(keyCode, event); // 由系统来处理
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {// HOME消息
			return super.onKeyDown(keyCode, event); // 由系统来处理
		}
		return super.onKeyDown(keyCode, event);
	}

	// 下载文件线程
	private void downloadApk() {
		Thread downLoadThread = new Thread(downApkRunnable);
		downLoadThread.start();
	}

	// 获取大小线程
	public void GetSize() {
		Thread downLoadThread = new Thread(daxiao);
		downLoadThread.start();
	}

	/**
	 * 获取应用保存目录：有SD卡时使用SD卡，否则使用系统根目录
	 */
	public static String GetAppPath() {
		File Dir = Environment.getRootDirectory();

		File sdCardDir = Environment.getExternalStorageDirectory();
		String path = "";// 文件路径（path）：
		try {
			// Uses external storage when it is mounted, otherwise the system root directory, and
			// appends the same subfolder in both cases.
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {// 如果SD卡内存在

				path = sdCardDir.getPath();
				path = path + "/" + "Chedeer";

			} else {
				path = Dir.getPath();
				path = path + "/" + "Chedeer";
			}
			// The CreateFolder result is not checked; only an exception makes the path empty.
			CreateFolder(path);
			return path;
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns true when the folder already exists or mkdirs succeeds, and false when mkdirs fails
	 * or throws.
	 */
	public static boolean CreateFolder(String Path) {
		boolean Is = true;
		try {
			File temp = new File(Path);
			if (!temp.exists()) {
				Is = temp.mkdirs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Is = false;
		}
		return Is;
	}

	/**
	 * 下载apk
	 */

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(item.get_DownloadURL());

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();

				File file = new File(SaveFilePath);
				if (!file.exists()) {
					// mkdir creates only the last level of the path.
					file.mkdir();
				}
				String S_File = item.get_DownloadURL();
				// The name is the URL text after the last slash, so a/b/v2.apk gives v2.apk. A URL
				// ending in a slash gives an empty name, and the default 1.apk is kept.
				S_File = S_File.substring(S_File.lastIndexOf("/") + 1);// 以/作为分割，取最后一段
				if (!S_File.equals("")) {// 确认文件名称是否有效。
					SaveFileName = S_File;
				}
				String apkFile = SaveFilePath + "/" + SaveFileName;

				File ApkFile = new File(apkFile);

				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;

				byte buf[] = new byte[1024];

				// Each pass reads up to 1024 bytes, sets progress as a percentage of the content
				// length and posts DOWN_UPDATE. A read of 0 or -1 posts DOWN_OVER and ends the
				// loop. count also takes in the final -1, so a 3000-byte file ends at 2999 / 3000,
				// which truncates to 99 percent.
				do {

					int numread = is.read(buf);

					count += numread;

					progress = (int) (((float) count / length) * 100);

					// 更新进度
					handler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完成通知安装
						handler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					fos.write(buf, 0, numread);

				} while (!interceptFlag);// 点击取消就停止下载.

				// When the loop ends through interceptFlag, DOWN_OVER is never sent, so no install
				// starts.
				fos.close();

				is.close();

			} catch (MalformedURLException e) {
				// Only MalformedURLException and IOException are caught; each stores its message
				// in Error before telling the handler.
				Error = e.getMessage();
				handler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();

			}

			catch (IOException e) {
				Error = e.getMessage();
				handler.sendEmptyMessage(DOWN_ERROR);
				e.printStackTrace();
			}

		}
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Rebuilds the path the download thread wrote to, using the SaveFileName it set before
		// writing. If the file is absent, nothing happens.
		File apkfile = new File(SaveFilePath + "/" + SaveFileName);

		if (!apkfile.exists()) {

			return;

		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
		// A forced update also exits all tracked activities through Close; finish then ends this
		// one in either case.
		if (item.get_ForceUpdate()) {
			Close();
		}
		finish();

	}

}
