/*
 * Shows VerifyNameFragment as the root fragment in the activity_my layout, loading it only on a
 * fresh start so a restored activity keeps its existing fragment.
 */
package com.quadalio.zongheng.activity.login;

import android.os.Bundle;

import com.quadalio.zongheng.R;
import com.quadalio.zongheng.base.BaseActivity;
import com.quadalio.zongheng.fragment.login.VerifyNameFragment;

public class VerifyNameActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWhite(R.layout.activity_my);
		if (savedInstanceState == null) {
			loadRootFragment(R.id.fl_container_start, VerifyNameFragment.newInstance());
		}
	}


}
