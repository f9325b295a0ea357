/*
 * Checks that the dealer's car list, opened from the mine tab, shows the seeded models with their
 * guide prices. It also checks that tapping a model opens a version screen with one tab per volume
 * of that model. Every expected value is read from the fake server's seeded records through
 * server.find and server.array, so the test follows the seed data rather than literals. The steps
 * run in order: open the list, wait for its adapter, check rows 0 and 1, tap row 1, wait for the
 * pager, then compare the tabs.
 */
package com.zendemex.merchant.mine;

import static com.zendemex.merchant.mine.MineTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.choicecar.bean.CarModelsContentBean;
import com.zendemex.merchant.choicecar.bean.CarModelsTitleBean;
import com.zendemex.merchant.main.MainActivity;
import com.zendemex.merchant.mine.activity.SaleCarBrandActivity;
import com.zendemex.merchant.mine.activity.SaleCarTypeActivtiy;
import com.zendemex.merchant.widget.pinnedlistview.PinnedSectionListView;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The cars the shop's dealer sells, from the mine tab; the catalogue is the car area's.
 */
public class SaleCarTest extends AppTest {

	@Test
	public void theDealersModelsWithPricesThenAModelsVersionsByTab() throws Exception {
		MainActivity main = mineTab();
		click(main, R.id.tv_salecar);
		final SaleCarBrandActivity brands = next(main, SaleCarBrandActivity.class);
		final PinnedSectionListView list = (PinnedSectionListView) brands.findViewById(R.id.pslv_list);
		// The list loads asynchronously. Waiting for more than one item makes sure both position 0
		// (a section title) and position 1 (the first model) exist before they are read.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		assertTrue(list.getItemAtPosition(0) instanceof CarModelsTitleBean);
		CarModelsContentBean model = (CarModelsContentBean) list.getItemAtPosition(1);
		// The model's cartTypeId finds its seeded record, so the name and prices compared below
		// come from the seed.
		JSONObject seeded = server.find("carModels", "cartTypeId", model.cartTypeId);
		assertEquals(seeded.getString("carModel"), model.carModel);
		// Row 1 is built straight from the adapter with no convertView, so its texts can be read
		// whether or not the row is laid out on screen.
		View row = list.getAdapter().getView(1, null, list);
		// Name, low price and high price are joined with "|" so one assertion checks all three and
		// a failure shows every value side by side.
		assertEquals(model.carModel + "|" + seeded.getString("lowprice") + "|" + seeded.getString("highprice"),
				((TextView) row.findViewById(R.id.tv_name)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.tv_guide_low_price)).getText() + "|"
						+ ((TextView) row.findViewById(R.id.tv_guide_high_price)).getText());
		// The favorable-price block is expected to be shown only when the model's minprice is
		// non-empty; an empty minprice expects GONE.
		assertEquals(model.minprice.isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.ll_favorable_price).getVisibility());

		shadowOf(list).performItemClick(1);
		SaleCarTypeActivtiy versions = next(brands, SaleCarTypeActivtiy.class);
		final ViewPager pager = (ViewPager) versions.findViewById(R.id.viewpager);
		// The pager's adapter is set only once the versions have loaded, so the tab titles are
		// read after this wait.
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pager.getAdapter() != null;
			}
		});
		assertEquals(View.VISIBLE, versions.findViewById(R.id.tpi).getVisibility());
		// The expected tabs are the volumes of this model's seeded versions whose isnormal is "1".
		// The set keeps one entry per volume, so two versions sharing a volume count as one tab.
		Set<String> volumes = new LinkedHashSet<String>();
		for (Object item : server.array("carVersions")) {
			JSONObject version = (JSONObject) item;
			if (model.cartTypeId.equals(version.getString("cartTypeId")) && "1".equals(version.getString("isnormal"))) {
				volumes.add(version.getString("volume"));
			}
		}
		Set<String> tabs = new LinkedHashSet<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			tabs.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
		}
		// Set equality ignores order and duplicates, so this checks that the tab titles and the
		// volumes are the same values, not that they appear in the same sequence.
		assertEquals(volumes, tabs);
		assertNotNull(versions.findViewById(R.id.pslv_list));
	}
}
