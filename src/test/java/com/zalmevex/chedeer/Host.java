package com.zalmevex.chedeer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;

import services.MainService;
import services.UserLoginInfo;

/**
 * The host's part that Robolectric does not do by itself: the backend (one per JVM), the bound
 * MainService, following started activities and returning results, and idling the main looper
 * while the socket threads get their replies.
 */
public final class Host {

	/**
	 * Upper limit in wall-clock ms for Idle; a condition still false after 30 s counts as a
	 * time-out.
	 */
	public static final long WAIT_MS = 30000;

	private Host() {
	}

	/** Starts the replacement backend once per JVM. */
	public static server.Server Server() {
		try {
			return server.Server.Start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Builds MainService (it connects to the backend) and hands its binder to every bindService of the app. */
	public static MainService BindService() {
		Server();
		Application app = RuntimeEnvironment.getApplication();
		// The service connects to the backend as it is created, so Server() is started first.
		MainService service = Robolectric.buildService(MainService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MainService.class),
				new ComponentName(app, MainService.class), service.onBind(null));
		return service;
	}

	private static int s_Phones = 0;

	/** A phone number that no other test of this JVM uses. */
	public static synchronized String NewPhone() {
		// A counter shared by every test in the JVM, so each test gets a new user: the first call
		// gives "13900000001", 11 digits.
		return String.format("139%08d", ++s_Phones);
	}

	/**
	 * A user of the backend (password "123456") whose token the app has stored, as after a login:
	 * the next start of MainService logs in with AutoLogin. Returns the user's document.
	 */
	public static BasicBSONObject LogIn(String phone) {
		server.State state = Server().State();
		// A random UUID without dashes gives a 32-character hex token.
		String token = java.util.UUID.randomUUID().toString().replace("-", "");
		BasicBSONObject user;
		// The backend's threads serve requests from this same state, so the new user is added
		// under its lock.
		synchronized (state) {
			user = server.AccountHandlers.NewUser(state, "86", phone);
			user.put("Password", Utils.Tools.getMD5("123456"));
			user.put("UToken", token);
			state.Collection("Users").add(user);
		}
		// The stored token must be in place before MainService starts, because it logs in on
		// start; BindLoggedIn calls LogIn first for that reason.
		UserLoginInfo.SetUserLoginInfo(RuntimeEnvironment.getApplication(), token, user.get("_id").toString());
		return user;
	}

	/** Binds MainService for a user who is logged in (LogIn), and waits for AutoLogin to succeed. */
	public static MainService BindLoggedIn(String phone) {
		LogIn(phone);
		MainService service = BindService();
		// Waits up to WAIT_MS for LoginState 3; anything else throws instead of letting the test
		// go on without a login.
		if (!Idle(() -> service.Transfer.LoginState == 3))
			throw new AssertionError("AutoLogin did not succeed");
		return service;
	}

	/** A connection of the test's own to the backend; with a user (LogIn's document), logged in with its token. */
	public static Socket Connect(BasicBSONObject user) throws IOException {
		Socket socket = new Socket("127.0.0.1", Server().Port());
		// Only a Code of 0 counts as accepted; a missing Code is a refusal too.
		if (user != null && !Integer.valueOf(0).equals(Ask(socket, new BasicBSONObject("Request", "AutoLogin")
				.append("UserID", user.get("_id").toString()).append("UToken", user.get("UToken"))).get("Code")))
			throw new AssertionError("AutoLogin refused");
		return socket;
	}

	/** One request and its reply on that connection, framed as the app frames them. */
	public static BSONObject Ask(Socket socket, BSONObject request) throws IOException {
		OutputStream out = socket.getOutputStream();
		// One marker byte comes before the BSON document, as the app frames a request.
		out.write(0x42);
		out.write(BSON.encode(request));
		out.flush();
		DataInputStream in = new DataInputStream(socket.getInputStream());
		// The reply's marker byte is skipped.
		in.readByte();
		byte[] head = new byte[4];
		in.readFully(head);
		// A BSON document starts with its own total length as a little-endian int32. Head bytes 10
		// 00 00 00 give a 16-byte document, so 12 more bytes are read after the 4 already read.
		byte[] doc = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8 | (head[2] & 0xff) << 16 | (head[3] & 0xff) << 24];
		// The length bytes belong to the document, so they are copied in before it is decoded.
		System.arraycopy(head, 0, doc, 0, 4);
		in.readFully(doc, 4, doc.length - 4);
		return BSON.decode(doc);
	}

	/** One request on a connection of its own, as that user (null: nobody logged in). */
	public static BSONObject AskAs(BasicBSONObject user, BSONObject request) throws IOException {
		// The connection is closed after the one reply, even when Connect or Ask throws.
		try (Socket socket = Connect(user)) {
			return Ask(socket, request);
		}
	}

	/** The last known location that the Baidu location stand-in reports. */
	public static void SetLocation(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are enabled and given the same fix, so the same position is found
		// whichever one the app asks.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lon);
			location.setAccuracy(30);
			location.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(location);
		}
	}

	/** Runs the main looper (its clock moving on) until the condition holds; false on time-out. */
	public static boolean Idle(BooleanSupplier until) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			// Each round moves the looper clock 100 ms and then sleeps 10 ms of real time so the
			// socket threads can post their replies. The looper clock therefore runs ahead of the
			// wall clock, which matters for the app's timers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (until.getAsBoolean())
				return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a time-out.
				return false;
			}
		}
		return false;
	}

	/** Runs the main looper for a while (replies that may come). */
	public static void IdleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			// Same rounds as Idle with no condition to check; used when a reply may come but
			// nothing can be waited on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Starts an activity as the system would. */
	public static <T extends Activity> T Launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * MainActivity as a new process starts it: FragmentControlCenter keeps its pages, and shareClass
	 * its WeChat API, for the life of the process, and the test JVM outlives each test's application.
	 */
	public static MainActivity LaunchMain() {
		try {
			// The field name "instance" must match the singleton's field; a rename ends in
			// AssertionError here instead of reusing pages from an earlier test.
			java.lang.reflect.Field instance = com.zalmevex.chedeer.main.FragmentControlCenter.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		com.zalmevex.chedeer.share.shareClass.wxApi = null;
		return Launch(MainActivity.class, null);
	}

	/** Waits for the app to start an activity of that class, and starts it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T Follow(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array because the lambda cannot assign a local variable.
		Intent[] next = new Intent[1];
		boolean found = Idle(() -> {
			Intent i;
			// Started activities of other classes, and intents with no component, are taken off
			// the queue and lost.
			while ((i = shadowOf(app).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					next[0] = i;
					return true;
				}
			}
			return false;
		});
		if (!found)
			throw new AssertionError("not started: " + cls.getSimpleName());
		// Started with the very intent the app used, so ReturnResult can later match it to the
		// request.
		return Launch(cls, next[0]);
	}

	/** The first view of that type under root (itself included) whose text is that text; null if none. */
	public static <T extends TextView> T Find(View root, String text, Class<T> type) {
		// Depth first, parent before children; the whole text must match exactly.
		if (type.isInstance(root) && text.equals(((TextView) root).getText().toString()))
			return type.cast(root);
		if (root instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) root).getChildCount(); n++) {
				T found = Find(((ViewGroup) root).getChildAt(n), text, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Hands the result that a finished activity set back to the one that started it for a result. */
	public static void ReturnResult(Activity from, Activity to) {
		// The result is matched by the intent the starter used, so `from` must have been launched
		// with that intent, as Follow does.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
