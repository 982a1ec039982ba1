package com.zalmevex.chedeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H8DebugTest {
	@Test
	public void Debug() {
		Host.LogIn(Host.NewPhone());
		services.MainService s = Host.BindService();
		for (int i = 0; i < 30; i++) {
			Host.IdleFor(500);
			System.out.println("H8 conned=" + s.Transfer.ConnedState + " login=" + s.Transfer.LoginState);
		}
	}
}
