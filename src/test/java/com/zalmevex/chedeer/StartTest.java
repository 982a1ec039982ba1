package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import DataClass.MerchantItem;

/**
 * The start: WelcomeActivity, bound to MainService and the replacement backend, moves on to
 * MainMapActivity, which lists the garages around the location. The README's start command runs
 * {@link #Start()} with -Dlocation=lat,lon and reads what it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** Starts the app at that location and returns what the main map lists (printed). */
	static List<MerchantItem> StartAt(double lat, double lon) {
		Host.SetLocation(lat, lon);
		Host.BindService();
		Host.Launch(WelcomeActivity.class, null);
		MainMapActivity map = Host.Follow(MainMapActivity.class);
		// The wait covers only the search reply; the extra 300 ms let the list fill from it.
		assertTrue("the main map got no search reply", Host.Idle(() -> map.m_MerchantItems != null));
		Host.IdleFor(300);
		List<MerchantItem> listed = new ArrayList<MerchantItem>();
		for (int n = 0; n < map.mlistView.getAdapter().getCount(); n++) {
			Object item = map.mlistView.getAdapter().getItem(n);
			// Rows that are not garages are skipped.
			if (item instanceof MerchantItem)
				listed.add((MerchantItem) item);
		}
		System.out.println("MainMapActivity at " + lat + "," + lon + ": " + listed.size() + " garages");
		for (MerchantItem item : listed)
			System.out.println(String.format("  %s  %.2f km  %s  queue %d", item.get_Name(), item.get_Distance() / 1000,
					item.get_Running() ? "营业中" : "休息中", item.get_Queue()));
		if (listed.isEmpty())
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		return listed;
	}

	@Test
	public void Start() {
		String location = System.getProperty("location");
		// Without -Dlocation the test starts where the garages are seeded, latitude first.
		String[] at = (location == null ? "39.91,116.40" : location).split(",");
		List<MerchantItem> listed = StartAt(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
		if (location == null) {
			// Only the default location is checked: six garages, nearest first, none beyond 10,000
			// m.
			assertEquals(6, listed.size());
			for (int n = 1; n < listed.size(); n++)
				assertTrue(listed.get(n - 1).get_Distance() <= listed.get(n).get_Distance());
			assertTrue(listed.get(listed.size() - 1).get_Distance() <= 10000);
		}
	}

	@Test
	public void FarFromEveryGarageTheMapSaysSo() {
		assertTrue(StartAt(31.23, 121.47).isEmpty());
		assertEquals("没有可预约商户", ShadowToast.getTextOfLatestToast());
	}
}
