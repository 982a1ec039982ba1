/*
 * Drives account flows through Robolectric activities bound to a MainService that talks to the
 * test backend, then checks the backend's account rules by sending BSON requests straight to it.
 * Screen tests start the app with Start or StartToLogin, fill fields with Type and click. They
 * then poll with Wait until service.Transfer's LoginState or ConnedState, a toast or the
 * activity's finishing flag reaches the expected value. A finished screen's result is handed back
 * with Return so the screen that started it can go on. NewUser and User read and change the
 * server's State directly while holding its monitor, and most tests take a fresh phone from
 * Host.NewPhone so their accounts stay apart.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Utils.PreferenceUtils;
import Utils.Tools;
import com.zalmevex.chedeer.main.SettingFragment;
import server.State;
import services.MainService;
import services.UserLoginInfo;

/**
 * The account jobs through the app's screens and the replacement backend: register, log in, stay
 * logged in, log out, reset and change the password, the older login screens; then the backend's
 * account rules, asked over its own socket.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	// ---- the jobs through the screens ----

	@Test
	public void RegisterFillsTheLoginScreenAndLogsIn() {
		// The service is bound before the app starts, so Start can wait on its Transfer states.
		MainService service = Host.BindService();
		UserLoginActivity login = StartToLogin(service);
		login.findViewById(R.id.bt_reg).performClick();
		UserRegisterActivity register = Host.Follow(UserRegisterActivity.class);
		// The agreement screen is opened on top of the register screen; the register screen's
		// fields are still filled through the same reference afterwards.
		register.findViewById(R.id.register_tv_xieyi).performClick();
		RegisterAgreementActivity agreement = Host.Follow(RegisterAgreementActivity.class);
		assertTrue(((TextView) agreement.findViewById(R.id.tv_message)).getText().toString().contains("用户注册协议"));

		String phone = Host.NewPhone();
		Type(register, R.id.register_et_phone_number, phone);
		// AskCode clicks the code button, waits for the server to store a new code for this phone
		// and returns it, so the test never needs an SMS.
		Type(register, R.id.et_test_number, AskCode(register, R.id.bt_get_test_number, phone));
		Type(register, R.id.et_password, "secret1");
		Type(register, R.id.et_password_confirm, "secret1");
		register.findViewById(R.id.register_txt_xieyi).performClick();
		register.findViewById(R.id.bt_register).performClick();
		// The register screen finishes only after the server has accepted the request.
		assertTrue(Wait(register::isFinishing));
		// After Return, the login screen is expected to show the new phone and log in by itself,
		// with no password typed by the test.
		Return(register, login);
		assertEquals(phone, ((EditText) login.findViewById(R.id.et_phone_num)).getText().toString());
		// The id that UserLoginInfo stores must be the server-side _id of the user created for
		// this phone.
		assertTrue(Wait(() -> service.Transfer.LoginState == 3 && login.isFinishing()));
		assertEquals(UserId(phone), UserLoginInfo.UserID(login));
	}

	@Test
	public void LogInRefusesAWrongPasswordThenTakesTheRightOne() {
		String phone = Host.NewPhone();
		// The account is put into the server's State directly, with the MD5 of the password, so no
		// registration flow is needed.
		NewUser(phone, "right1");
		MainService service = Host.BindService();
		UserLoginActivity login = StartToLogin(service);
		Type(login, R.id.et_phone_num, phone);
		Type(login, R.id.et_password, "wrong1");
		login.findViewById(R.id.bt_login).performClick();
		// The test waits for bt_login to be enabled again before it reads the toast and
		// LoginState.
		assertTrue(Wait(() -> login.findViewById(R.id.bt_login).isEnabled()));
		assertEquals("手机号或密码错误", ToastText());
		assertEquals(0, service.Transfer.LoginState);

		// Only the password is retyped; the phone field keeps its text from the first attempt.
		Type(login, R.id.et_password, "right1");
		login.findViewById(R.id.bt_login).performClick();
		assertTrue(Wait(() -> service.Transfer.LoginState == 3 && login.isFinishing()));
		assertEquals(UserId(phone), UserLoginInfo.UserID(login));
	}

	@Test
	public void AStoredTokenLogsInAtTheStartWithoutTheLoginScreen() {
		// BindLoggedIn leaves a stored login behind, and the service is expected to reach
		// LoginState 3 with it before any screen opens.
		MainService service = BindLoggedIn(Host.NewPhone());
		MainMapActivity map = Start(service);
		// With a stored login, the top-left button leads to the personal center instead of
		// UserLoginActivity, the screen StartToLogin expects.
		map.findViewById(R.id.top_bt_left).performClick();
		Host.Follow(UserPersonalInfoActivity.class);
	}

	@Test
	public void ATokenTheServerRefusesIsWiped() {
		// The stored user id is real and only the token is wrong, so the refusal can come only
		// from the token.
		UserLoginInfo.SetUserLoginInfo(RuntimeEnvironment.getApplication(), "stale", Host.LogIn(Host.NewPhone()).get("_id").toString());
		MainService service = Host.BindService();
		// Once connected, LoginState stays 0 and UserState reads false, so the stored credentials
		// have been wiped.
		assertTrue(Wait(() -> service.Transfer.ConnedState == 2 && service.Transfer.LoginState == 0));
		assertFalse(UserLoginInfo.UserState(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void LogOutFromThePersonalCenterWipesTheCredentials() {
		MainService service = BindLoggedIn(Host.NewPhone());
		MainMapActivity map = Start(service);
		map.findViewById(R.id.top_bt_left).performClick();
		UserPersonalInfoActivity personal = Host.Follow(UserPersonalInfoActivity.class);
		// The click must come after the service is bound, otherwise it sends nothing.
		Bound(personal);
		personal.findViewById(R.id.bt_ZhuXiao).performClick();
		// The confirm button is found by its text anywhere inside the latest dialog's window.
		assertTrue(ClickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销"));
		assertTrue(personal.isFinishing());
		assertEquals(0, service.Transfer.LoginState);
		assertFalse(UserLoginInfo.UserState(personal));
		// 重新连上后不再自动登录，需登录的请求不发出
		assertTrue(Wait(() -> service.Transfer.ConnedState == 2));
		assertEquals(0, service.Transfer.LoginState);
		// ChangePassword stands in for any request that needs a login; its two arguments play no
		// part in the result.
		assertEquals(1, service.Transfer.Send(services.DataRequest.ChangePassword("x", "y"), true));
	}

	@Test
	public void LogOutFromTheSettingsGoesToTheLoginScreen() {
		MainService service = BindLoggedIn(Host.NewPhone());
		// SettingFragment is hosted in a bare FragmentActivity; executePendingTransactions makes
		// the commit run at once, so bt_ZhuXiao exists before findViewById looks for it.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.bt_ZhuXiao).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button of the latest AlertDialog confirms the logout.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Wait(() -> service.Transfer.LoginState == 0));
		assertFalse(UserLoginInfo.UserState(host));
		// Follow expects the next started activity to be the old LoginActivity.
		Host.Follow(LoginActivity.class);
	}

	@Test
	public void AForgottenPasswordIsResetWithAnIdentifyCode() throws Exception {
		String phone = Host.NewPhone();
		NewUser(phone, "old123");
		MainService service = Host.BindService();
		UserLoginActivity login = StartToLogin(service);
		login.findViewById(R.id.bt_find_password).performClick();
		UserRetrievePasswordActivity reset = Host.Follow(UserRetrievePasswordActivity.class);
		Type(reset, R.id.register_et_phone_number, phone);
		Type(reset, R.id.et_test_number, AskCode(reset, R.id.bt_get_test_number, phone));
		Type(reset, R.id.et_password, "new123");
		Type(reset, R.id.et_password_confirm, "new123");
		// The reset screen uses the id bt_register for its submit button.
		reset.findViewById(R.id.bt_register).performClick();
		assertTrue(Wait(reset::isFinishing));
		assertEquals("密码已重设", ToastText());
		Return(reset, login);
		// Back on the login screen, the login is expected to complete with the new password.
		assertTrue(Wait(() -> service.Transfer.LoginState == 3));
		// The old password is now refused: any Code other than 0 passes.
		assertNotEquals(0, Host.AskAs(null, Login(phone, "old123")).get("Code"));
	}

	@Test
	public void ChangeThePasswordFromThePersonalCenter() {
		String phone = Host.NewPhone();
		// The test relies on the account that BindLoggedIn creates having the password 123456.
		MainService service = BindLoggedIn(phone);
		MainMapActivity map = Start(service);
		map.findViewById(R.id.top_bt_left).performClick();
		Host.Follow(UserPersonalInfoActivity.class).findViewById(R.id.ll_modify_password).performClick();
		ChangePasswordActivity change = Host.Follow(ChangePasswordActivity.class);
		Bound(change);
		Type(change, R.id.changePassword_et_Old_Password, "654321");
		Type(change, R.id.changePassword_et_Password, "abcdef");
		Type(change, R.id.changePassword_et_double_Password, "abcdef");
		change.findViewById(R.id.changePassword_bt_ok).performClick();
		// The wait ends on any toast that starts with the change-password prefix, so the full text
		// can then be compared exactly.
		assertTrue(Wait(() -> ToastText() != null && ToastText().startsWith("修改密码")));
		assertEquals("修改密码\n原密码错误", ToastText());
		assertFalse(change.isFinishing());

		// Only the old password is retyped; both new-password fields still hold abcdef.
		Type(change, R.id.changePassword_et_Old_Password, "123456");
		change.findViewById(R.id.changePassword_bt_ok).performClick();
		assertTrue(Wait(change::isFinishing));
		assertEquals("密码修改成功", ToastText());
		// The server stores the MD5 of the new password, the same form NewUser writes.
		assertEquals(Tools.getMD5("abcdef"), User(phone).getString("Password"));
	}

	@Test
	public void TheOldRegisterScreenAddsThePlateAsTheFirstCar() {
		MainService service = Host.BindService();
		LoginActivity login = Host.Launch(LoginActivity.class, null);
		login.findViewById(R.id.bt_reg).performClick();
		RegisterActivity register = Host.Follow(RegisterActivity.class);
		// acn_inputa opens a popup keyboard; each plate character is pressed by its button text in
		// the latest popup window, and every key must be found.
		register.findViewById(R.id.acn_inputa).performClick();
		for (String key : new String[] { "京", "A", "1", "2", "3", "4", "5" })
			assertTrue(ClickButton(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), key));
		String phone = Host.NewPhone();
		Type(register, R.id.register_et_phone_number, phone);
		Type(register, R.id.register_et_security_code, AskCode(register, R.id.register_bt_security_code, phone));
		Type(register, R.id.register_et_password, "secret1");
		Type(register, R.id.register_et_double_password, "secret1");
		((android.widget.CheckBox) register.findViewById(R.id.register_ck_xieyi)).setChecked(true);
		register.findViewById(R.id.register_btn_ok).performClick();
		assertTrue(Wait(register::isFinishing));
		Return(register, login);
		assertTrue(Wait(() -> service.Transfer.LoginState == 3 && login.isFinishing()));
		// Cars is read from the server's State; a car with this user's id and the plate built from
		// the pressed keys must exist.
		List<BasicBSONObject> cars = Host.Server().State().Collection("Cars");
		assertTrue(cars.stream().anyMatch(car -> UserId(phone).equals(car.get("UserID")) && "京A12345".equals(car.get("PlateID"))));
	}

	@Test
	public void TheOldLoginScreenResetsThePasswordThroughTheRegisterScreen() {
		String phone = Host.NewPhone();
		NewUser(phone, "old123");
		MainService service = Host.BindService();
		LoginActivity login = Host.Launch(LoginActivity.class, null);
		// This link opens RegisterActivity in its reset form, where the plate row is GONE.
		login.findViewById(R.id.login_tv_zhaohuimima).performClick();
		RegisterActivity reset = Host.Follow(RegisterActivity.class);
		assertEquals(View.GONE, reset.findViewById(R.id.register_chepaihao).getVisibility());
		Type(reset, R.id.register_et_phone_number, phone);
		Type(reset, R.id.register_et_security_code, AskCode(reset, R.id.register_bt_security_code, phone));
		Type(reset, R.id.register_et_password, "new123");
		Type(reset, R.id.register_et_double_password, "new123");
		((android.widget.CheckBox) reset.findViewById(R.id.register_ck_xieyi)).setChecked(true);
		reset.findViewById(R.id.register_btn_ok).performClick();
		assertTrue(Wait(reset::isFinishing));
		Return(reset, login);
		assertTrue(Wait(() -> service.Transfer.LoginState == 3));
		assertEquals(Tools.getMD5("new123"), User(phone).getString("Password"));
	}

	@Test
	public void RegistAndLoginRegistersThenLogsIn() {
		MainService service = Host.BindService();
		// The connection is awaited here because this screen is launched directly, not through
		// Start, which would wait for it.
		assertTrue(Wait(() -> service.Transfer.ConnedState == 2));
		RegistAndLoginActivity screen = Host.Launch(RegistAndLoginActivity.class, null);
		Bound(screen);
		String phone = Host.NewPhone();
		Type(screen, R.id.txt_account, phone);
		Type(screen, R.id.txt_password, "secret1");
		// The phone is not registered yet, so this first login attempt has to fail.
		screen.findViewById(R.id.login_bt_ok).performClick();
		// 没有 Message 时按回复码显示 Err_0x0... 文字
		assertTrue(Wait(() -> "登陆失败\n手机号或密码错误".equals(ToastText())));

		// btn_reg shows the register layout on the same screen; that same screen is passed to
		// AskCode and Type.
		screen.findViewById(R.id.btn_reg).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_regist).getVisibility());
		Type(screen, R.id.register_et_phone_number, phone);
		Type(screen, R.id.register_et_security_code, AskCode(screen, R.id.register_bt_security_code, phone));
		Type(screen, R.id.register_et_password, "secret1");
		Type(screen, R.id.register_et_double_password, "secret1");
		((android.widget.CheckBox) screen.findViewById(R.id.register_ck_xieyi)).setChecked(true);
		screen.findViewById(R.id.register_btn_ok).performClick();
		assertTrue(Wait(() -> service.Transfer.LoginState == 3 && screen.isFinishing()));
		assertEquals(UserId(phone), UserLoginInfo.UserID(screen));
	}

	@Test
	public void TheServerSettingIsStoredButTheReleaseHostIsUsed() {
		MainService service = Host.BindService();
		assertTrue(Wait(() -> service.Transfer.ConnedState == 2));
		UserLoginActivity login = Host.Launch(UserLoginActivity.class, null);
		// The settings button is hidden, but performClick still runs its listener, so the settings
		// screen opens anyway.
		assertEquals(View.GONE, login.findViewById(R.id.bt_set_service_info).getVisibility());
		login.findViewById(R.id.bt_set_service_info).performClick();
		SetServerInfoActivity setting = Host.Follow(SetServerInfoActivity.class);
		Bound(setting);
		Type(setting, R.id.txt_host, "10.1.2.3");
		// 超出 int 的端口：什么都不存，页面留着
		Type(setting, R.id.txt_port, "99999999999");
		setting.findViewById(R.id.bt_OK).performClick();
		assertFalse(setting.isFinishing());
		// With the bad port nothing is saved, not even the host typed before it.
		assertEquals("", PreferenceUtils.getPrefString(setting, "ServiceIP", ""));
		Type(setting, R.id.txt_port, "4000");
		setting.findViewById(R.id.bt_OK).performClick();
		assertTrue(setting.isFinishing());
		assertEquals("10.1.2.3", PreferenceUtils.getPrefString(setting, "ServiceIP", ""));
		assertEquals(4000, PreferenceUtils.getPrefInt(setting, "ServicePort", -1));
		// The stored setting is ignored: UserLoginInfo.ServiceIP still returns Config_2.HOST().
		assertEquals(Config.Config_2.HOST(), UserLoginInfo.ServiceIP(setting));
		// 断开后重新连上的仍是 Config_2.HOST()
		assertTrue(Wait(() -> service.Transfer.ConnedState == 2));
	}

	// ---- the backend's account rules ----

	@Test
	public void AnIdentifyCodeIsForItsPhoneAndUsedOnce() throws Exception {
		String phone = Host.NewPhone(), other = Host.NewPhone();
		// A code is first requested for another phone, so the store holds a valid code that
		// belongs to someone else.
		assertEquals(0, Host.AskAs(null, new BasicBSONObject("Request", "GetIdentifyCode").append("CountryCode", "86")
				.append("PhoneNum", other)).get("Code"));
		String code = MakeCode(phone);
		// The wrong code is chosen so it always differs from the real one: if the real code is
		// 000000, 000001 is sent instead.
		assertEquals(State.CODE_IDENTIFY_CODE, Host.AskAs(null, Register(phone, "000000".equals(code) ? "000001" : "000000")).get("Code"));
		assertEquals(State.CODE_IDENTIFY_CODE, Host.AskAs(null, Register(phone, Host.Server().State().LastIdentifyCode(other))).get("Code"));
		// The right code works once, and the same code is refused when it is sent a second time.
		assertEquals(0, Host.AskAs(null, Register(phone, code)).get("Code"));
		assertEquals(State.CODE_IDENTIFY_CODE, Host.AskAs(null, Register(phone, code)).get("Code"));
	}

	@Test
	public void RegisteringAnExistingPhoneResetsItsPasswordAndMakesNoSecondUser() throws Exception {
		String phone = Host.NewPhone();
		NewUser(phone, "old123");
		// append replaces the secret1 that Register put in Password, so the request carries
		// new123.
		BSONObject reply = Host.AskAs(null, Register(phone, MakeCode(phone)).append("Password", "new123"));
		assertEquals(0, reply.get("Code"));
		// Users are matched on the PhoneNum field nested inside each user's PhoneNum object;
		// exactly one may exist.
		assertEquals(1, Host.Server().State().Collection("Users").stream()
				.filter(user -> phone.equals(((BSONObject) user.get("PhoneNum")).get("PhoneNum"))).count());
		assertEquals(0, Host.AskAs(null, Login(phone, "new123")).get("Code"));
	}

	@Test
	public void LoginNeedsTheRightPhoneAndPassword() throws Exception {
		String phone = Host.NewPhone();
		NewUser(phone, "right1");
		// A wrong password and an unknown phone must get the same reply: the same code, a
		// non-empty message and no token.
		for (BasicBSONObject wrong : new BasicBSONObject[] { Login(phone, "wrong1"), Login(Host.NewPhone(), "right1") }) {
			BSONObject reply = Host.AskAs(null, wrong);
			assertEquals(State.CODE_LOGIN_FAILED, reply.get("Code"));
			assertFalse(((String) reply.get("Message")).isEmpty());
			assertFalse(reply.containsField("UToken"));
		}
		BSONObject reply = Host.AskAs(null, Login(phone, "right1"));
		assertEquals(UserId(phone), reply.get("AuthedUserID"));
		assertTrue(reply.get("UToken") instanceof String);
	}

	@Test
	public void AConnectionBelongsToAUserOnlyAfterItsTokenIsTaken() throws Exception {
		String phone = Host.NewPhone();
		NewUser(phone, "right1");
		String token = (String) Host.AskAs(null, Login(phone, "right1")).get("UToken");
		// A raw socket is a connection of its own, so its login state starts empty no matter what
		// AskAs did before.
		try (Socket socket = new Socket("127.0.0.1", Host.Server().Port())) {
			BasicBSONObject change = new BasicBSONObject("Request", "ChangePassword").append("Password", Tools.getMD5("right1"))
					.append("NewPassword", "other1");
			assertEquals(State.CODE_NOT_LOGGED_IN, Host.Ask(socket, change).get("Code"));
			// The real token with a 0 appended is refused, and the connection stays without a
			// user, as the next request shows.
			assertEquals(State.CODE_TOKEN_REFUSED, Host.Ask(socket, AutoLogin(phone, token + "0")).get("Code"));
			assertEquals(State.CODE_NOT_LOGGED_IN, Host.Ask(socket, change).get("Code"));
			assertEquals(0, Host.Ask(socket, AutoLogin(phone, token)).get("Code"));
			// new BasicBSONObject(change) copies the request, and append overwrites Password only
			// in the copy, so change keeps the right old password.
			assertEquals(State.CODE_WRONG_PASSWORD, Host.Ask(socket, new BasicBSONObject(change).append("Password", Tools.getMD5("wrong1"))).get("Code"));
			assertEquals(Tools.getMD5("right1"), User(phone).getString("Password"));
			// The old password goes as MD5 and NewPassword as plain text; the stored value checked
			// below is MD5 of other1.
			assertEquals(0, Host.Ask(socket, change).get("Code"));
		}
		assertEquals(Tools.getMD5("other1"), User(phone).getString("Password"));
		// 再次登录换了令牌，旧令牌不再有效
		Host.AskAs(null, Login(phone, "other1"));
		// A new Login replaces the token, so the token from the start of the test is refused.
		assertEquals(State.CODE_TOKEN_REFUSED, Host.AskAs(null, AutoLogin(phone, token)).get("Code"));
	}

	// ---- helpers ----

	/** Host.Idle with twice its time: the tests share a busy machine, and the first one warms the JVM up. */
	private static boolean Wait(BooleanSupplier until) {
		// || short-circuits, so the second wait runs only when the first one timed out.
		return Host.Idle(until) || Host.Idle(until);
	}

	/** Host.BindLoggedIn, waiting with Wait. */
	private static MainService BindLoggedIn(String phone) {
		// The account is made on the server before the service binds, so the service can find a
		// stored login when it connects.
		Host.LogIn(phone);
		MainService service = Host.BindService();
		assertTrue("AutoLogin did not succeed", Wait(() -> service.Transfer.LoginState == 3));
		return service;
	}

	/** Waits until the screen has the service (a click before that sends nothing). */
	private static void Bound(Activity screen) {
		// NewBaseActivity keeps the service in m_ServiceManage; every other screen is cast to
		// BaseActivity, and a screen of neither type throws ClassCastException.
		assertTrue(Wait(() -> screen instanceof NewBaseActivity ? ((NewBaseActivity) screen).m_ServiceManage.bindService != null
				: ((BaseActivity) screen).bindService != null));
	}

	/**
	 * setText sets the text directly, without key events.
	 */
	private static void Type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks the screen's "get identify code" button and returns the code the server "sent" to the phone. */
	private static String AskCode(Activity screen, int button, String phone) {
		State state = Host.Server().State();
		// The code stored before the click is kept, so the wait ends only on a code produced by
		// this click, and only once the success toast has shown.
		String before = state.LastIdentifyCode(phone);
		Bound(screen);
		screen.findViewById(button).performClick();
		assertTrue(Wait(() -> state.LastIdentifyCode(phone) != null && state.LastIdentifyCode(phone) != before
				&& ToastText() != null && ToastText().equals("获取验证码成功")));
		return state.LastIdentifyCode(phone);
	}

	/** Hands a finished screen's result to the one that started it (matched by the starting intent). */
	private static void Return(Activity from, Activity to) {
		// receiveResult matches from's starting intent against the intents that to started, then
		// passes from's result code and data to it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The app started at the seeded garages: on its main map and connected. */
	private static MainMapActivity Start(MainService service) {
		// The location is set before WelcomeActivity starts, so the first search runs at these
		// coordinates.
		Host.SetLocation(39.91, 116.40);
		Host.Launch(WelcomeActivity.class, null);
		MainMapActivity map = Host.Follow(MainMapActivity.class);
		assertTrue(Wait(() -> service.Transfer.ConnedState == 2));
		return map;
	}

	/** The app started without a login; the personal button opens the login screen. */
	private static UserLoginActivity StartToLogin(MainService service) {
		// Without a stored login, the top-left button opens UserLoginActivity.
		Start(service).findViewById(R.id.top_bt_left).performClick();
		UserLoginActivity login = Host.Follow(UserLoginActivity.class);
		Bound(login);
		return login;
	}

	/** The text of the latest toast, plain or in the app's own toast layout. */
	private static String ToastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null)
			return null;
		// The app's own toasts carry their text in a child view with id text; plain toasts are
		// read through ShadowToast.
		if (toast.getView() != null && toast.getView().findViewById(R.id.text) != null)
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the first button with that text under root. */
	private static boolean ClickButton(View root, String text) {
		// Depth-first in child order; a matching button that returns false from performClick does
		// not stop the search, which goes on to later siblings.
		if (root instanceof Button && text.equals(((Button) root).getText().toString()))
			return root.performClick();
		if (root instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) root).getChildCount(); n++)
				if (ClickButton(((ViewGroup) root).getChildAt(n), text))
					return true;
		return false;
	}

	/**
	 * The user is built by AccountHandlers.NewUser with country code 86 and added to Users while
	 * the State monitor is held.
	 */
	private static void NewUser(String phone, String password) {
		State state = Host.Server().State();
		synchronized (state) {
			BasicBSONObject user = server.AccountHandlers.NewUser(state, "86", phone);
			user.put("Password", Tools.getMD5(password));
			state.Collection("Users").add(user);
		}
	}

	/**
	 * A linear search on the nested PhoneNum field; returns null for an unknown phone, so UserId
	 * then throws NullPointerException.
	 */
	private static BasicBSONObject User(String phone) {
		State state = Host.Server().State();
		synchronized (state) {
			for (BasicBSONObject user : state.Collection("Users"))
				if (phone.equals(((BSONObject) user.get("PhoneNum")).get("PhoneNum")))
					return user;
		}
		return null;
	}

	private static String UserId(String phone) {
		return User(phone).get("_id").toString();
	}

	/**
	 * Asks the server for a code as the app would, then reads the code the server stored for that
	 * phone.
	 */
	private static String MakeCode(String phone) throws Exception {
		assertEquals(0, Host.AskAs(null, new BasicBSONObject("Request", "GetIdentifyCode").append("CountryCode", "86")
				.append("PhoneNum", phone)).get("Code"));
		return Host.Server().State().LastIdentifyCode(phone);
	}

	/**
	 * Register always carries the password secret1 and an empty PlateID; callers that need another
	 * password append over it.
	 */
	private static BasicBSONObject Register(String phone, String code) {
		return new BasicBSONObject("Request", "UserRegister").append("CountryCode", "86").append("PhoneNum", phone)
				.append("IdentifyCode", code).append("Password", "secret1").append("PlateID", "");
	}

	/**
	 * The password is sent as its MD5, the form NewUser stores.
	 */
	private static BasicBSONObject Login(String phone, String password) {
		return new BasicBSONObject("Request", "Login").append("CountryCode", "86").append("PhoneNum", phone)
				.append("Password", Tools.getMD5(password));
	}

	private static BasicBSONObject AutoLogin(String phone, String token) {
		// UserID comes from the server's Users, so the phone must already be registered.
		return new BasicBSONObject("Request", "AutoLogin").append("UToken", token).append("UserID", UserId(phone));
	}
}
