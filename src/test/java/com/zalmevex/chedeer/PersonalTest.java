package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
 * each job through the app's own screens and the replacement backend, then the server rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

	static final String GARAGE = "55a000000000000000000001";

	/** A logged-in user with some profile values, and the personal centre opened from the main map. */
	private static UserPersonalInfoActivity OpenCentre(BasicBSONObject user) {
		Host.SetLocation(39.91, 116.40);
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		Host.IdleFor(300);
		map.findViewById(R.id.top_bt_left).performClick();
		UserPersonalInfoActivity centre = Host.Follow(UserPersonalInfoActivity.class);
		assertTrue(Host.Idle(() -> centre.m_PersonalItem != null));
		return centre;
	}

	private static BasicBSONObject LoggedIn() {
		String phone = Host.NewPhone();
		MainService service = Host.BindLoggedIn(phone);
		assertNotNull(service);
		server.State state = Host.Server().State();
		synchronized (state) {
			return state.Find("Users", UserLoginInfo.UserID(RuntimeEnvironment.getApplication()));
		}
	}

	private static String Text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void PersonalCentreShowsTheUsersValues() {
		BasicBSONObject user = LoggedIn();
		server.State state = Host.Server().State();
		synchronized (state) {
			user.put("Nickname", "小车");
			user.put("Truename", "张三");
			user.put("Sex", "男");
			user.put("Email", "zhang@example.com");
			user.put("Safeness", 3);
		}
		UserPersonalInfoActivity centre = OpenCentre(user);
		assertEquals("昵称: 小车", Text(centre, R.id.personal_nick_textView));
		assertEquals("张三", Text(centre, R.id.personal_truename));
		assertEquals("性别: 男", Text(centre, R.id.personal_sex));
		assertEquals("zhang@example.com", Text(centre, R.id.personal_mail));
		assertEquals(((BasicBSONObject) user.get("PhoneNum")).getString("PhoneNum"),
				Text(centre, R.id.personal_phone_number));
		assertEquals("100", Text(centre, R.id.tv_jifen));
		assertEquals("3", Text(centre, R.id.the_lucky));
		assertEquals("0", Text(centre, R.id.tv_huiyuanka));
		assertEquals("邀请好友", Text(centre, R.id.tv_other));

		// 旧版个人信息页显示同样的资料
		PersonalInfoActivity twin = Host.Launch(PersonalInfoActivity.class, null);
		assertTrue(Host.Idle(() -> twin.m_PersonalItem != null));
		assertEquals("小车", twin.m_PersonalItem.get_NickName());
		assertEquals(3, twin.m_PersonalItem.get_Safeness());
	}
}
