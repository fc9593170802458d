package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;

import java.util.List;

import org.junit.Test;

/**
 * Signs in, opens the My tab and checks the member's name, signature, and follow, fan and coin
 * counts from the seeded record. It then checks that the sign-in entry opens the /h5/sign web page
 * and that the business entry starts MyBusinessActivity.
 */
public class MyOverviewTest extends MyPages {

	@Test
	public void theMyTabShowsTheMembersFiguresAndOpensItsPages() throws Exception {
		MainActivity main = myTab();
		List<String> texts = visibleTexts(main);
		assertTrue(texts.toString(), texts.contains("我的测试员"));
		assertTrue(texts.contains("安全驾驶每一天"));
		// The counts are shown as plain numbers: 1 follow, 2 fans and 320 coins.
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.tv_follow_count)).getText().toString());
		assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.tv_fans_count)).getText().toString());
		assertEquals("320", ((android.widget.TextView) main.findViewById(R.id.tv_coin)).getText().toString());

		main.findViewById(R.id.ll_sign).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertTrue(web.getStringExtra("url").endsWith("/h5/sign"));
		main.findViewById(R.id.tv_my_business).performClick();
		assertEquals("com.quadalio.zongheng.activity.my.MyBusinessActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
