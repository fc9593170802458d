/*
 * Edits the signed-in user's signature from the personal-detail page. The editor opens with the
 * current value and will not enable save for empty text. A new value is then written to user 800
 * in the backend, after which the editor finishes. Once its result is passed back, the detail page
 * shows the new text.
 */
package com.quadalio.zongheng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.my.MyPersonDetailActivity;
import com.quadalio.zongheng.activity.my.MySignatureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignatureTest extends MyPages {

	@Test
	public void anEmptySignatureCannotBeSavedAndANewOneIsStored() throws Exception {
		MainActivity main = myTab();
		main.findViewById(R.id.rl_user_info).performClick();
		MyPersonDetailActivity detail = next(main, MyPersonDetailActivity.class);
		detail.findViewById(R.id.ll_signature).performClick();
		MySignatureActivity edit = next(detail, MySignatureActivity.class);
		EditText text = edit.findViewById(R.id.edit_signature);
		// The editor is prefilled with the signature currently stored for the user.
		assertEquals("安全驾驶每一天", text.getText().toString());

		text.setText("");
		// Clearing the text disables save at once, with no click or idle needed.
		assertFalse(edit.findViewById(R.id.tv_save).isEnabled());
		text.setText("周末去溧阳一号公路");
		edit.findViewById(R.id.tv_save).performClick();
		idle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("周末去溧阳一号公路", user(800).get("signature").getAsString());
		assertTrue(edit.isFinishing());
		// Robolectric does not forward the finished editor's result, so its code and intent are
		// delivered to the detail page by hand; the label check below depends on that.
		shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("周末去溧阳一号公路", ((TextView) detail.findViewById(R.id.tv_signature)).getText().toString());
	}
}
