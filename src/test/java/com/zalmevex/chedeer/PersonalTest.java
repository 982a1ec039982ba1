/*
 * Drives the personal-centre screens under Robolectric against the in-process backend that Host
 * starts. Most tests log in a fresh phone number, open a screen by clicking a view and then
 * Host.Follow or NextStarted, and poll with Host.Idle until the asynchronous reply has changed the
 * screen. They then check view text, toasts and the server's own documents. The backend state is
 * shared by every test of the JVM, so writes to it are made under its lock, and a collection that
 * a test empties is refilled before the test moves on.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;

import org.bson.BasicBSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zxing.activity.CaptureActivity;

import services.MainService;
import services.UserLoginInfo;

/**
 * Personal centre, profile edits, daily sign-in, scanning, version update, help and feedback:
 * each job through the app's own screens and the replacement backend, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	/**
	 * The MerchantID that the scan test expects the garage screen to receive when this exact text
	 * is scanned.
	 */
	static final String GARAGE = "55a000000000000000000001";

	/** A fresh user, logged in through AutoLogin; returns the user's server document. */
	private static BasicBSONObject LoggedIn() {
		// A new number for each call, so no two tests share a server user.
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		server.State state = Host.Server().State();
		// The server's document for the logged-in user. Tests write to it under the state's lock
		// and read the app's edits back from it.
		return state.Find("Users", UserLoginInfo.UserID(RuntimeEnvironment.getApplication()));
	}

	/** The intent of the next activity of that class that the app starts (not started). */
	private static Intent NextStarted(Class<?> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] next = new Intent[1];
		// Each poll drains the queue of started intents. Intents for other classes are taken off
		// and dropped, so a caller that also wants one of them must take it first.
		assertTrue("not started: " + cls.getSimpleName(), Host.Idle(() -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					next[0] = i;
					return true;
				}
			return false;
		}));
		return next[0];
	}

	/** The personal centre (as GoTo.PersonalInfo starts it), once its data came. */
	private static ActivityController<UserPersonalInfoActivity> OpenCentre(Intent intent) {
		ActivityController<UserPersonalInfoActivity> centre = Robolectric
				.buildActivity(UserPersonalInfoActivity.class, intent).setup();
		// The centre fills its views only after the reply has set m_PersonalItem, so view checks
		// before this point would see the layout's defaults.
		assertTrue(Host.Idle(() -> centre.get().m_PersonalItem != null));
		return centre;
	}

	private static ActivityController<UserPersonalInfoActivity> OpenCentre() {
		return OpenCentre(new Intent(RuntimeEnvironment.getApplication(), UserPersonalInfoActivity.class));
	}

	/** The latest toast's text, plain or in MyToast's own view. */
	private static String LatestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// MyToast puts its own view, whose text sits in R.id.text. A plain toast, or none at all,
		// falls back to Robolectric's recorded text.
		if (toast == null || toast.getView() == null)
			return ShadowToast.getTextOfLatestToast();
		return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
	}

	/** Waits for that toast and fails with the latest one otherwise. */
	private static void Toasted(String text) {
		// The Idle result is ignored on purpose: on a time-out, the assertEquals below reports the
		// toast that did appear.
		Host.Idle(() -> text.equals(LatestToast()));
		assertEquals(text, LatestToast());
	}

	private static String Text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void PersonalCentreShowsTheUsersValues() {
		BasicBSONObject user = LoggedIn();
		synchronized (Host.Server().State()) {
			user.put("Nickname", "小车");
			user.put("Truename", "张三");
			user.put("Sex", "男");
			user.put("Email", "zhang@example.com");
			user.put("Safeness", 3);
		}
		// 主地图标题栏左边的按钮打开个人中心
		Host.SetLocation(39.91, 116.40);
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		map.findViewById(R.id.top_bt_left).performClick();
		UserPersonalInfoActivity centre = OpenCentre(NextStarted(UserPersonalInfoActivity.class)).get();
		assertEquals("昵称: 小车", Text(centre, R.id.personal_nick_textView));
		assertEquals("张三", Text(centre, R.id.personal_truename));
		assertEquals("性别: 男", Text(centre, R.id.personal_sex));
		assertEquals("zhang@example.com", Text(centre, R.id.personal_mail));
		assertEquals(((BasicBSONObject) user.get("PhoneNum")).getString("PhoneNum"),
				Text(centre, R.id.personal_phone_number));
		// A fresh user's points show as 100 here, the baseline that the sign-in test compares
		// against.
		assertEquals("100", Text(centre, R.id.tv_jifen));
		assertEquals("3", Text(centre, R.id.the_lucky));
		assertEquals("0", Text(centre, R.id.tv_huiyuanka));
		assertEquals("邀请好友", Text(centre, R.id.tv_other));

		// 旧版个人信息页显示同样的资料
		PersonalInfoActivity twin = Host.Launch(PersonalInfoActivity.class, null);
		assertTrue(Host.Idle(() -> twin.m_PersonalItem != null));
		assertEquals("昵称: 小车", Text(twin, R.id.personal_nick_textView));
		assertEquals("3", Text(twin, R.id.the_lucky));
		assertEquals("100", Text(twin, R.id.the_integration));
	}

	@Test
	public void EditNicknameShowsOnReturnAndMalformedEmailIsNotSent() {
		BasicBSONObject user = LoggedIn();
		ActivityController<UserPersonalInfoActivity> centre = OpenCentre();
		centre.get().findViewById(R.id.personal_nick_textView).performClick();
		EidtInfoActivity edit = Host.Follow(EidtInfoActivity.class);
		((EditText) edit.findViewById(R.id.edit_et_Name)).setText("新昵称");
		edit.findViewById(R.id.edit_bt_ok).performClick();
		assertTrue(Host.Idle(edit::isFinishing));
		assertEquals("新昵称", user.getString("Nickname"));
		// Stopping and restarting the controller runs the centre's restart and resume callbacks,
		// which is what makes it reload the edited nickname.
		centre.pause().stop().restart().start().resume();
		assertTrue(Host.Idle(() -> Text(centre.get(), R.id.personal_nick_textView).equals("昵称: 新昵称")));

		// 邮箱格式不对：界面提示，不发送
		centre.get().findViewById(R.id.ll_personal_mail).performClick();
		EidtInfoActivity mail = Host.Follow(EidtInfoActivity.class);
		((EditText) mail.findViewById(R.id.edit_et_Email)).setText("zhang@");
		mail.findViewById(R.id.edit_bt_ok).performClick();
		// Gives any reply time to arrive, so the unchanged server document below shows that
		// nothing was sent, not merely that nothing had been answered yet.
		Host.IdleFor(500);
		assertFalse(mail.isFinishing());
		// Still the empty email of a new user, because the malformed address never reached the
		// backend.
		assertEquals("", user.getString("Email"));
		assertEquals(Validation.Regex.Email().ContrastMessage("zhang@"), LatestToast());
	}

	@Test
	public void SignInTwiceThenPickThePingAnImage() {
		BasicBSONObject user = LoggedIn();
		Host.SetLocation(39.91, 116.40);
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		// Sign-in is clicked only after the map has finished its own start-up requests and set
		// this flag.
		assertTrue(Host.Idle(() -> map.IsSelectPingAnImage));
		map.findViewById(R.id.ll_qiupingan).performClick();
		Toasted("签到成功\n获得1个平安符");
		assertEquals(1, user.getInt("Safeness"));
		// 100 points before the sign-in plus the reward gives 110.
		assertEquals(110, user.getInt("PointCount"));
		assertTrue(UserLoginInfo.GetSignInSucceed(map) > 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.tv_daojishi_text).getVisibility());

		// 同一天再签到：服务器回 83886337，界面显示其消息
		map.findViewById(R.id.ll_qiupingan).performClick();
		Toasted("今天已经签到过了");
		assertEquals(1, user.getInt("Safeness"));
		// 第二天可以再签
		synchronized (Host.Server().State()) {
			// Setting the server's stored sign-in day to yesterday's ISO date lets the next click
			// count as a new day, so Safeness goes from 1 to 2.
			user.put("SignInDay", LocalDate.now().minusDays(1).toString());
		}
		map.findViewById(R.id.ll_qiupingan).performClick();
		assertTrue(Host.Idle(() -> user.getInt("Safeness") == 2));

		// 旋转的平安符打开挑图界面；服务器没有图片时显示重新加载，图片回来后重新加载显示挑图界面
		List<BasicBSONObject> images = Host.Server().State().Collection("ImageResources");
		List<BasicBSONObject> kept = new java.util.ArrayList<>(images);
		images.clear();
		map.findViewById(R.id.iv_rotate).performClick();
		SelectPinganImageActivity select = Host.Follow(SelectPinganImageActivity.class);
		try {
			assertTrue(Host.Idle(() -> select.findViewById(R.id.bt_NoData_Reload) != null));
		} finally {
			// The images go back in finally because other tests in the same JVM share this server.
			images.addAll(kept);
		}
		select.findViewById(R.id.bt_NoData_Reload).performClick();
		// After the reload the adapter exists only if the restored images were fetched.
		assertTrue(Host.Idle(() -> select.m_ImagesAdapter != null));
		assertEquals("选择平安大使", ((TextView) select.findViewById(R.id.top_tv_title)).getText().toString());
		assertTrue(select.findViewById(R.id.top_bt_left).hasOnClickListeners());
		GridView grid = (GridView) select.findViewById(R.id.imagges_gridView);
		// Builds the grid cell at position 1, the second image, and clicks its icon. The stored
		// path below ends with that image's number, 2.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_button_iv_icon).performClick();
		assertTrue(Host.Idle(select::isFinishing));
		assertEquals("http://images.garage-app.example/Safety/2.png", UserLoginInfo.PingAnImagePath(select));
		// 签到提醒在通知栏
		assertTrue(shadowOf((NotificationManager) select.getSystemService(Context.NOTIFICATION_SERVICE)).size() > 0);
	}

	@Test
	public void ScanAGarageCodeOpensThatGarage() {
		LoggedIn();
		UserPersonalInfoActivity centre = OpenCentre().get();
		// 不认识的码：服务器拒绝，界面提示
		Scan(centre, "no-such-code");
		Toasted("无法识别的二维码");
		Scan(centre, GARAGE);
		assertEquals(GARAGE, NextStarted(GarageInfoActivity.class).getStringExtra("MerchantID"));
	}

	/** ll_saoma, the scanner stand-in reads the text, its result goes back to the centre. */
	private static void Scan(UserPersonalInfoActivity centre, String code) {
		centre.findViewById(R.id.ll_saoma).performClick();
		CaptureActivity capture = Host.Follow(CaptureActivity.class);
		// The scanner's content holds one layout: child 0 is the text field read as the scanned
		// code, and child 1 is the button that sets the result.
		ViewGroup layout = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText(code);
		layout.getChildAt(1).performClick();
		// Robolectric does not deliver activity results by itself, so the capture result is handed
		// to the centre here.
		Host.ReturnResult(capture, centre);
	}

	@Test
	public void AnOlderAppVersionOpensTheUpdateScreenAndDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The installed version is lowered before any screen starts, so the welcome screen's
		// version check sees 0.9.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "0.9";
		// The update screen needs mounted external storage to have somewhere to download the
		// package.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.SetLocation(39.91, 116.40);
		MainService service = Host.BindService();
		Host.Launch(WelcomeActivity.class, null);
		VersionUpdateActivity update = Host.Follow(VersionUpdateActivity.class);
		// 0.9 低于最低版本 1.0：强制更新，不再发送
		assertEquals(3, service.Transfer.Send(services.DataRequest.GetSupportedBusinessType(), false));
		assertEquals("1.0", Text(update, R.id.tv_banben));
		assertEquals(View.VISIBLE, update.findViewById(R.id.bt_tuichu).getVisibility());
		// The update package that the backend serves. The screen shows its size as the byte count
		// followed by "Byte".
		byte[] file = Files.readAllBytes(Paths.get("stubs/server/Chedeer-1.0.apk"));
		assertTrue(Host.Idle(() -> Text(update, R.id.tv_daxiao).equals(file.length + "Byte")));

		update.findViewById(R.id.bt_OK).performClick();
		// Every started intent is drained on each poll, and the last ACTION_VIEW one is kept as
		// the install request.
		Intent[] install = new Intent[1];
		assertTrue(Host.Idle(() -> {
			Intent i;
			while ((i = shadowOf(app).getNextStartedActivity()) != null)
				if (Intent.ACTION_VIEW.equals(i.getAction()))
					install[0] = i;
			return install[0] != null;
		}));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file that the install intent points at must be byte for byte the served
		// package.
		assertArrayEquals(file, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void TheLatestVersionIsReportedFromTheCentre() {
		LoggedIn();
		UserPersonalInfoActivity centre = OpenCentre().get();
		centre.findViewById(R.id.ll_ver).performClick();
		Toasted("当前已经是最新版，无需更新！");
	}

	@Test
	public void HelpAboutCommonQuestionsAndWebPages() {
		LoggedIn();
		UserPersonalInfoActivity centre = OpenCentre().get();
		centre.findViewById(R.id.help).performClick();
		HelpImageActivity help = Host.Follow(HelpImageActivity.class);
		ViewPager pager = (ViewPager) help.findViewById(R.id.vp_help);
		// The help pager has six pages, and its start button is on the last one, index 5.
		assertEquals(6, pager.getAdapter().getCount());
		View last = (View) pager.getAdapter().instantiateItem(pager, 5);
		last.findViewById(R.id.bt_kaishitiyan).performClick();
		assertEquals("车嘚儿使用帮助", NextStarted(WebviewActivity.class).getStringExtra("Title"));

		centre.findViewById(R.id.ll_about).performClick();
		assertTrue(Text(Host.Follow(AboutActivity.class), R.id.tv_version).contains("1.0"));

		centre.findViewById(R.id.ll_common_problem).performClick();
		CommonQuestionActivity questions = Host.Follow(CommonQuestionActivity.class);
		ListView list = (ListView) questions.findViewById(R.id.common_listview);
		// The row count leaves out the list's header and footer views, so only the question rows
		// are counted.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 4));

		// 个人中心的自定义按钮打开它的网页
		centre.findViewById(R.id.ll_other).performClick();
		WebviewActivity web = Host.Follow(WebviewActivity.class);
		assertEquals("邀请好友", Text(web, R.id.top_tv_title));
		assertEquals("http://www.garage-app.example/invite", shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}

	@Test
	public void FeedbackRoundTrip() {
		BasicBSONObject user = LoggedIn();
		UserPersonalInfoActivity centre = OpenCentre().get();
		centre.findViewById(R.id.ll_Feedback).performClick();
		UserFeedbackActivity feedback = Host.Follow(UserFeedbackActivity.class);
		EditText content = (EditText) feedback.findViewById(R.id.et_feedback_content);
		content.setText("太短了");
		feedback.findViewById(R.id.bt_ok).performClick();
		// A text under ten characters is rejected at once with a toast, so this check needs no
		// waiting.
		assertEquals("反馈内容字数不能小于10个，请认真填写！", LatestToast());

		content.setText("希望地图上能按价格排序商户");
		feedback.findViewById(R.id.bt_ok).performClick();
		ListView list = (ListView) feedback.findViewById(R.id.lv_feedback);
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 1));
		// The first data row sits right after the header views in the adapter's positions.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("希望地图上能按价格排序商户", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		// New feedback has no reply yet, so the reply area is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.ll_Reply).getVisibility());

		// 旧版反馈页发送同样的请求
		FeedbackActivity twin = Host.Launch(FeedbackActivity.class, null);
		((EditText) twin.findViewById(R.id.Feedback_et_Content)).setText("预约时间能否再灵活一些呢");
		twin.findViewById(R.id.Feedback_bt_OK).performClick();
		assertTrue(Host.Idle(twin::isFinishing));
		// The old page's feedback is the last one in the server's collection, because it was sent
		// after the first page's.
		List<BasicBSONObject> all = Host.Server().State().Collection("Feedbacks");
		assertEquals("预约时间能否再灵活一些呢", all.get(all.size() - 1).getString("Content"));
		assertEquals(user.get("_id"), all.get(all.size() - 1).get("UserID"));
	}
}
