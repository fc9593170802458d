/*
 * A compound view that inflates a nickname, a level badge and a landlord tag into itself and fills
 * them all with one call.
 */
package com.quadalio.zongheng.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadalio.zongheng.R;

public class NameLevelTextView extends FrameLayout {
	private Context mContext;
	private TextView tv_nickname, tv_level,tv_landlord;

	public NameLevelTextView(Context context) {
		this(context, null);
	}

	public NameLevelTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NameLevelTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View.inflate(context, R.layout.widget_nameleveltextview, this);
		mContext = context;
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_landlord = (TextView) findViewById(R.id.tv_landlord);
		// The landlord tag stays hidden until setTextNickLevel asks for it.
		tv_landlord.setVisibility(GONE);
	}

	/**
	 * 设置昵称和等级和性别
	 * @param nickName 昵称
	 * @param level 等级
	 * @param gender 性别            1-男 非1-女
	 * @param isShowLandlord 是否显示地主
	 */
	public void setTextNickLevel(String nickName, String level, int gender, float namesize, float levelsize,boolean isShowLandlord) {
		// A size of 0 keeps the current text size. Other sizes go to TextView.setTextSize, which
		// reads them as scaled pixels.
		if (namesize != 0) {
			tv_nickname.setTextSize(namesize);
		}

		if (levelsize != 0) {
			tv_level.setTextSize(levelsize);
			// The landlord tag always takes the level's size.
			tv_landlord.setTextSize(levelsize);
		}

		// Concatenating with an empty string turns a null nickname into the text "null".
		tv_nickname.setText("" + nickName);

		// A null or empty level hides the badge. Its background still follows gender: 1 selects
		// bg_level and any other value selects bg_level_women.
		if (TextUtils.isEmpty(level)) {
			tv_level.setVisibility(GONE);
		} else {
			tv_level.setVisibility(VISIBLE);
			tv_level.setText(level);
		}

		if (gender == 1) {
			tv_level.setBackgroundResource(R.drawable.bg_level);
		} else {
			tv_level.setBackgroundResource(R.drawable.bg_level_women);
		}

		if (isShowLandlord){
			tv_landlord.setVisibility(VISIBLE);
		}else {
			tv_landlord.setVisibility(GONE);
		}
	}
}
