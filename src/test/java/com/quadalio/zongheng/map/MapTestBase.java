package com.quadalio.zongheng.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.quadalio.zongheng.AppTestBase;
import com.quadalio.zongheng.MainActivity;
import com.quadalio.zongheng.R;
import com.quadalio.zongheng.fragment.map.MapFragment;

/** Helpers of the map tests. */
public abstract class MapTestBase extends AppTestBase {

	/** Taps the map tab and returns its fragment once the location fix has come in. */
	static MapFragment openMapTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.ll_bottom_bar)).getChildAt(1).performClick();
		idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				return (MapFragment) f;
			}
		}
		throw new AssertionError("no map tab");
	}

	/** Hands the result `child` has set back to `parent`, which started it for a result, as the system does. */
	static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}
}
