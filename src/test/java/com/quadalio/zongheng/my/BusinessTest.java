package com.quadalio.zongheng.my;

import static org.junit.Assert.assertTrue;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyBusinessActivity;

import java.util.List;

import org.junit.Test;

/**
 * Checks that the member's business page lists the seeded records with their status, and the
 * reason for the rejected one, and does not list 驾驶证补证.
 */
public class BusinessTest extends MyPages {

	@Test
	public void myBusinessRecordsAreListedWithTheirStatusButNotOthers() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.tv_my_business).performClick();
		MyBusinessActivity business = next(main, MyBusinessActivity.class);
		List<String> texts = visibleTexts(business);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("驾驶证换证", "待审核", "机动车年检预约", "已办结",
				"违法处理", "未通过", "照片不清晰，请重新提交")));
		assertTrue(!texts.contains("驾驶证补证"));
	}
}
