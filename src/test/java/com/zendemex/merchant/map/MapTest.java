/*
 * Drives the map picker screen under Robolectric: the first list of nearby buildings, a search
 * with its no-result toast and clear button, and a tap on a row that finishes the screen with that
 * place as its result. Each test builds a fresh MapActivity and first calls listed, which waits
 * until the list adapter holds four rows before any assertion reads them. placeText renders one
 * row through the adapter and reads a TextView from it. placeIs wraps that read as a condition for
 * waitUntil.
 */
package com.zendemex.merchant.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

public class MapTest extends AppTest {

	@Test
	public void opensWithTheBuildingsNearTheStoredLocation() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertEquals("位置信息", text(map, R.id.txt_header_title));
		// Four rows come from the stored location, so rows 0 and 3 are the first and last
		// buildings.
		ListView places = listed(map, 4);
		assertEquals("长安商务大厦", placeText(places, 0, R.id.tv_name));
		assertEquals("东长安街1号", placeText(places, 0, R.id.tv_address));
		assertEquals("西长安汇通大厦", placeText(places, 3, R.id.tv_name));
	}

	@Test
	public void searchListsTheMatchesOrSaysNoneWasFound() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ListView places = listed(map, 4);
		// The spaces around the query are deliberate: the search must still return the two matches
		// checked below.
		setText(map, R.id.searchText, " 西长安街 ");
		click(map, R.id.btn_search);
		// The wait keys on the first row's name, which changes when the results arrive; the count
		// is checked only after that.
		waitUntil(placeIs(places, 0, "中山公园南门"));
		assertEquals(2, places.getAdapter().getCount());
		assertEquals("西长安汇通大厦", placeText(places, 1, R.id.tv_name));

		// 王府井 lies beyond the 1000 m radius: the list keeps the last matches
		setText(map, R.id.searchText, "王府井");
		click(map, R.id.btn_search);
		waitForToast("未找到结果");
		// The count stays at the two earlier matches, so a search that finds nothing leaves the
		// list untouched.
		assertEquals(2, places.getAdapter().getCount());
		click(map, R.id.tv_delete);
		assertEquals("", text(map, R.id.searchText));
	}

	@Test
	public void tappingAPlaceReturnsItAsTheResult() throws Exception {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ListView places = listed(map, 4);
		// Position 1 is the second building; the result intent must carry its coordinates and
		// address.
		shadowOf(places).performItemClick(1);
		assertTrue(map.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		Intent result = shadowOf(map).getResultIntent();
		// The coordinates are compared with a 1e-9 tolerance because they are doubles.
		assertEquals(39.9125, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.4035, result.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("南池子大街12号", result.getStringExtra("address"));
	}

	/** The places list once it holds the given number of places. */
	private static ListView listed(MapActivity map, final int count) throws Exception {
		final ListView places = (ListView) map.findViewById(R.id.xlistview);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Checking for a null adapter keeps the condition false, rather than throwing,
				// until the screen has set its adapter.
				return places.getAdapter() != null && places.getAdapter().getCount() == count;
			}
		});
		return places;
	}

	private static String placeText(ListView places, int position, int id) {
		// A null convertView makes the adapter build a fresh row for the position, so the read
		// does not depend on which rows the ListView has laid out.
		return ((TextView) places.getAdapter().getView(position, null, places).findViewById(id)).getText().toString();
	}

	private static Callable<Boolean> placeIs(final ListView places, final int position, final String name) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.equals(placeText(places, position, R.id.tv_name));
			}
		};
	}
}
