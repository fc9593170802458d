/*
 * Puts the phone's contacts in place from the test through a content provider and opens the
 * add-contacts page from the follow list's toolbar. It checks that contacts whose numbers belong
 * to members are shown under their member names and can be followed. When only non-members are
 * among the contacts, the invite panel is shown and its button opens the invite URL from the base
 * settings.
 */
package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonParser;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.AddPhoneContactActivity;
import com.quadalio.zongheng.activity.my.MyFollowActivity;

import org.junit.Test;

public class PhoneContactsTest extends MyPages {

	/** The phone's contacts provider, holding the rows the test puts there. */
	public static class Book extends QueryProvider {
		/**
		 * Names and numbers alternate, so the array length must be even; a null number is allowed.
		 */
		static String[] rows = {};

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor book = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
			for (int i = 0; i < rows.length; i += 2) {
				book.addRow(new Object[] {rows[i], rows[i + 1]});
			}
			return book;
		}
	}

	/**
	 * rows is static, so each call takes effect at the next query, such as the next open.
	 */
	static void contacts(String... nameNumber) {
		Book.rows = nameNumber;
	}

	static AddPhoneContactActivity open(MyFollowActivity friends) throws Exception {
		Toolbar bar = friends.findViewById(R.id.toolbar);
		// The first toolbar menu item opens the contacts page.
		bar.getMenu().performIdentifierAction(bar.getMenu().getItem(0).getItemId(), 0);
		AddPhoneContactActivity book = next(friends, AddPhoneContactActivity.class);
		waitFor(() -> !visibleTexts(book).contains("正在获取手机联系人"));
		idle();
		return book;
	}

	@Test
	public void membersAmongTheContactsAreFoundAndFollowedAndOthersInvited() throws Exception {
		org.robolectric.Robolectric.setupContentProvider(Book.class, android.provider.ContactsContract.AUTHORITY);
		MainActivity main = myTab();
		main.findViewById(R.id.ll_follow).performClick();
		MyFollowActivity friends = next(main, MyFollowActivity.class);

		// Spaces and a +86 prefix are expected not to stop 801 and 803 from matching, while 妈妈 and
		// the null number match no member.
		contacts("阿明", "139 0000 0801", "老周", "+8613900000803", "妈妈", "13800000009", "空号", null);
		AddPhoneContactActivity book = open(friends);
		assertTrue(visibleTexts(book).toString(), visibleTexts(book).containsAll(java.util.Arrays.asList(
				"车友阿明", "手机通讯录：阿明", "车友老周", "手机通讯录：老周")));
		row(book, "车友老周").findViewById(R.id.iv_follow).performClick();
		idle();
		assertEquals(new JsonParser().parse("[801,803]"), user(800).get("follows"));
		book.finish();

		contacts("妈妈", "13800000009");
		book = open(friends);
		// With no member among the contacts, the invite panel is shown.
		assertEquals(View.VISIBLE, book.findViewById(R.id.ll_invite_friend).getVisibility());
		book.findViewById(R.id.btn_invite_friend).performClick();
		Intent web = shadowOf(book).getNextStartedActivity();
		assertEquals(com.quadalio.zongheng.MyApplication.getBaseSettingEntity().getInvite_url(), web.getStringExtra("url"));
	}
}
