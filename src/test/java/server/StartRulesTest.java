/*
 * Checks the backend rules the app's start depends on by sending BSON requests straight to the
 * running server and decoding its replies. Ask hands each request to Server.Start().Answer with a
 * fresh Session, and Search adds the garage-search request name and unpacks the reply's ItemList.
 * The tests cover the search radius and distance order, searching around a tagged point, the
 * business-type filter, parsing of a reply garage into a MerchantItem, the supported business
 * types, and version comparison with its update reply.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataClass.MerchantItem;

/** The backend's rules that the start rests on: the garage search, the business types, versions. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	/**
	 * The counts and distances the tests expect (4 garages within 3 km, 6 within 10 km) depend on
	 * this point and on the server's garage data.
	 */
	static final BasicBSONObject HERE = new BasicBSONObject("Lon", 116.40).append("Lat", 39.91);

	static BSONObject Ask(BasicBSONObject request) throws Exception {
		// Each request gets its own Session over a throwaway in-memory stream, and the bytes
		// Answer returns are decoded back into a BSON object.
		return BSON.decode(Server.Start().Answer(new Session(new ByteArrayOutputStream()), request));
	}

	static List<BSONObject> Search(BasicBSONObject request) throws Exception {
		BSONObject reply = Ask(request.append("Request", "Chedeer.SearchGarages"));
		// A failed search stops the test here, before the ItemList cast can fail less clearly.
		assertEquals(0, reply.get("Code"));
		List<BSONObject> list = new ArrayList<BSONObject>();
		for (Object item : (BasicBSONList) reply.get("ItemList"))
			list.add((BSONObject) item);
		return list;
	}

	@Test
	public void SearchKeepsTheGaragesWithinTheRadiusNearestFirst() throws Exception {
		List<BSONObject> near = Search(new BasicBSONObject("Location", HERE).append("Radius", 3000.0));
		// Widening the radius from 3 km to 10 km adds two garages.
		List<BSONObject> wide = Search(new BasicBSONObject("Location", HERE).append("Radius", 10000.0));
		assertEquals(4, near.size());
		assertEquals(6, wide.size());
		for (int n = 0; n < wide.size(); n++) {
			// Each Distance must be within the 10 km radius and no smaller than the one before it.
			double d = (Double) wide.get(n).get("Distance");
			assertTrue(d <= 10000);
			if (n > 0)
				assertTrue((Double) wide.get(n - 1).get("Distance") <= d);
		}
		// 天安门店 (116.3975, 39.9087) is about 250 m from here
		assertEquals(250, (Double) near.get(0).get("Distance"), 30);
	}

	@Test
	public void AGarageOfTheSearchReplyParsesToItsLastKey() throws Exception {
		BSONObject garage = Search(new BasicBSONObject("Location", HERE).append("Radius", 3000.0)).get(0);
		// The parsed item must keep the reply's name, distance, number of service prices and
		// trips.
		MerchantItem item = new MerchantItem(garage);
		assertEquals(garage.get("Name"), item.get_Name());
		assertEquals((Double) garage.get("Distance"), item.get_Distance(), 0.001);
		assertEquals(((BasicBSONList) garage.get("ServicePrice")).size(), item.get_ServicePrices().size());
		assertEquals(garage.get("ServiceTrips"), item.get_ServiceTrips());
	}

	@Test
	public void SearchAroundALongPressedPointMeasuresFromTheUser() throws Exception {
		BasicBSONObject tongzhou = new BasicBSONObject("Lon", 116.657).append("Lat", 39.909);
		List<BSONObject> found = Search(new BasicBSONObject("Location", HERE).append("TagLoc", tongzhou));
		assertEquals(1, found.size());
		assertEquals("通州汽修厂", found.get(0).get("Name"));
		// Without a Radius only the tagged area's garage is found, but its Distance (over 20 km)
		// is still measured from Location.
		assertTrue((Double) found.get(0).get("Distance") > 20000);
	}

	@Test
	public void SearchKeepsOnlyTheGivenBusinessType() throws Exception {
		List<BSONObject> repair = Search(new BasicBSONObject("Location", HERE).append("Radius", 10000.0)
				.append("BusinessTypes", "维修"));
		assertEquals(3, repair.size());
		for (BSONObject garage : repair)
			assertTrue(((BasicBSONList) Server.Start().State().Find("Garages", garage.get("_id")).get("BusinessTypes"))
					.contains("维修"));
		// 全部 is matched like any other type name, so no garage matches it.
		assertTrue(Search(new BasicBSONObject("Location", HERE).append("Radius", 10000.0)
				.append("BusinessTypes", "全部")).isEmpty());
	}

	@Test
	public void BusinessTypesAreThoseTheGaragesCarry() throws Exception {
		BSONObject reply = Ask(new BasicBSONObject("Request", "GetSupportedBusinessType").append("App", "Chedeer"));
		// The lists compare in order, so the reply must list the types in exactly this order.
		assertEquals(new BasicBSONList() {
			{
				add("洗车");
				add("美容");
				add("保养");
				add("维修");
			}
		}, reply.get("ItemList"));
	}

	@Test
	public void VersionsCompareByNumberPartByPart() throws Exception {
		assertTrue(StartHandlers.CompareVersion("1.0", "1.0.1") < 0);
		// Parts compare as numbers: 10 > 9, although "1.10" < "1.9" as text.
		assertTrue(StartHandlers.CompareVersion("1.10", "1.9") > 0);
		// Missing parts count as zero.
		assertEquals(0, StartHandlers.CompareVersion("1.0", "1.0.0"));
		BasicBSONObject ask = new BasicBSONObject("Request", "VersionUpdate").append("App", "Chedeer").append("OS", "Android");
		// An empty DownloadUrl means version 1.0 needs no update.
		assertEquals("", Ask(ask.append("AppVer", "1.0")).get("DownloadUrl"));
		// ask is reused, and append replaces AppVer in place, so this request carries only 0.9.
		BSONObject older = Ask(ask.append("AppVer", "0.9"));
		assertTrue(((String) older.get("DownloadUrl")).endsWith("/Chedeer-1.0.apk"));
		assertEquals(true, older.get("ForceUpdate"));
	}
}
