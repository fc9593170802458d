/*
 * Drives one signed-in user through the reward dialog of a post: a zero amount is refused with a
 * toast, a 10-gold reward with a note moves gold from the giver to the author, the rewarders row
 * opens a ranking, an amount above the balance fails behind a waiting dialog, and a reward on
 * one's own post is refused. Gold is read back from the backend store after each step, so each
 * refusal is checked to leave the balance where the last success put it.
 */
package com.quadalio.zongheng.pai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.activity.pai.PaiDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Reward a post with gold (amount checks, gold moves) and see the ranking; no reward for oneself. */
public class PaiRewardTest extends PaiFeedBase {

	@Test
	public void rewardAndRanking() throws Exception {
		final MainActivity main = startApp();
		signIn(main, "新北小李", "123456");
		PaiDetailsActivity detail = openPost(main, "龙城大道高架很堵");
		tap(detail, "打赏");
		// The reward dialog is the latest dialog, and its own decor view is tapped by words
		// because the detail screen carries the same 打赏 label.
		Dialog reward = ShadowDialog.getLatestDialog();
		((EditText) reward.findViewById(R.id.et_gold_num)).setText("0");
		tap(reward.getWindow().getDecorView(), "打赏");
		// The toast must match exactly, trailing space included.
		assertEquals("打赏金额不能为0哦 ", toast());

		tap(reward.getWindow().getDecorView(), "10金币");
		((EditText) reward.findViewById(R.id.et_reward_des)).setText("路况很及时");
		tap(reward.getWindow().getDecorView(), "打赏");
		waitFor(() -> "打赏成功".equals(toast()));
		// Giver 602 goes from 50 to 40 and author 601 from 200 to 210, so the 10 gold move whole.
		assertEquals(40, user(602).get("gold").getAsInt());
		assertEquals(210, user(601).get("gold").getAsInt());

		// The ranking: 新北小李 has given 10 + 10 gold.
		View head = ((com.quadalio.zongheng.recyclerview.PullRecyclerView) detail.findViewById(R.id.pullRecyclerView)).getRecyclerView().getChildAt(0);
		android.support.v7.widget.RecyclerView rewarders = head.findViewById(R.id.recycler_reward);
		screenshot(detail, "pai_post_rewards");
		rewarders.getChildAt(0).findViewById(R.id.smv_image).performClick();
		final Dialog rank = ShadowDialog.getLatestDialog();
		waitFor(() -> textsIn(rank.getWindow().getDecorView()).contains("新北小李"));
		assertTrue(textsIn(rank.getWindow().getDecorView()).toString(), textsIn(rank.getWindow().getDecorView()).toString().contains("20"));
		// Index 1 is the second reward on post 601, the one just given, since the ranking's 20 is
		// two rewards of 10.
		JsonObject last = post(601).getAsJsonArray("rewards").get(1).getAsJsonObject();
		assertEquals("路况很及时", last.get("desc").getAsString());
		rank.dismiss();

		// 40 gold left: 50 is more than 新北小李 has.
		tap(detail, "打赏");
		reward = ShadowDialog.getLatestDialog();
		((EditText) reward.findViewById(R.id.et_gold_num)).setText("50");
		reward.findViewById(R.id.btn_reward).performClick(); // no idle: the reply is still on its way
		final Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue("on top: " + textsIn(waiting.getWindow().getDecorView()),
				waiting.isShowing() && textsIn(waiting.getWindow().getDecorView()).contains("正在打赏中，请稍等"));
		waitFor(() -> "金币不足".equals(toast()));
		// Once the refusal arrives the waiting dialog is gone and the balance is still 40.
		assertFalse("waiting dialog still shown", waiting.isShowing());
		assertEquals(40, user(602).get("gold").getAsInt());
		detail.finish();

		detail = openPost(main, "新提的车");
		tap(detail, "打赏");
		reward = ShadowDialog.getLatestDialog();
		tap(reward.getWindow().getDecorView(), "1金币");
		tap(reward.getWindow().getDecorView(), "打赏");
		// The toast says the post is the signed-in user's own, and no gold moves.
		assertEquals("不能给自己打赏哦", toast());
		assertEquals(40, user(602).get("gold").getAsInt());
	}
}
