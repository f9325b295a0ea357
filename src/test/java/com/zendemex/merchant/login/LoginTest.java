package com.zendemex.merchant.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zendemex.merchant.AppTest;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.main.MainActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

	@Test
	public void seededShopLogsIn() throws Exception {
		MainActivity main = login();
		assertTrue(SharedPrefHelper.getInstance().IsLogin());
		assertEquals("空中4S店", text(main, R.id.txt_header_title));
	}
}
