package com.quadalio.zongheng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalio.zongheng.activity.login.LoginActivity;
import com.quadalio.zongheng.activity.setting.SettingActivity;
import com.quadalio.zongheng.activity.start.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * Runs the app as its launcher does, against the backend stand-in on a free loopback port. The app keeps
 * process-wide state, so each test class runs in a JVM of its own (see pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp")
public abstract class AppTestBase {

	protected static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new BackendServer(0, new File("stubs/data")).start();
		System.setProperty("zongheng.base_url", backend.baseUrl());
		System.setProperty("zongheng.oss_endpoint", backend.baseUrl() + "oss/");
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Grants what the splash asks for, launches StartActivity and lets the splash run into MainActivity. */
	protected static MainActivity startApp() throws Exception {
		return intoMain(launch());
	}

	/** The launcher's start: StartActivity with the permissions it asks for granted. */
	protected static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
				Manifest.permission.RECORD_AUDIO);
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** Lets the splash count down into MainActivity. */
	protected static MainActivity intoMain(Activity start) {
		ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
		return next(start, MainActivity.class);
	}

	/**
	 * Signs in as a user does from the "My" tab: the password form of LoginActivity. Returns the login screen,
	 * which closes itself on success.
	 */
	protected static LoginActivity signIn(MainActivity main, String username, String password) throws Exception {
		clickText(main, "我的");
		final LoginActivity login = next(main, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText(username);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		final int toasts = ShadowToast.shownToastCount();
		clickText(login, "登录");
		waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		idle();
		return login;
	}

	/** Signs out as a user does: the "My" tab's settings, 退出登录, then 确定 in the dialog. */
	protected static void signOut(MainActivity main) {
		main.findViewById(R.id.tv_setting).performClick();
		next(main, SettingActivity.class).findViewById(R.id.tv_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		idle();
	}

	/** The activity that `from` started last, created and shown, if it is of the given class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		android.content.Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		T next = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return next;
	}

	/**
	 * Runs the IntentServices the app has started since the last call, one after another, as the system would
	 * (Robolectric only records startService).
	 */
	protected static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		android.content.Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<?> type = Class.forName(intent.getComponent().getClassName());
			android.app.IntentService service = (android.app.IntentService) Robolectric
					.buildService(type.asSubclass(android.app.IntentService.class), intent).create().get();
			java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", android.content.Intent.class);
			handle.setAccessible(true);
			handle.invoke(service, intent);
			idle();
		}
	}

	/**
	 * Runs the started services as runStartedServices does, but with the OSS endpoint out of reach (as in a dead spot)
	 * until the condition holds: the OSS client a service builds takes the default proxy selector, here a proxy no one
	 * listens on. The app's API client, built before, still reaches the backend.
	 */
	protected static void runStartedServicesWithoutOss(Callable<Boolean> until) throws Exception {
		ProxySelector system = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			runStartedServices();
			waitFor(until);
		} finally {
			ProxySelector.setDefault(system);
		}
	}

	/** Runs the main looper until the network callbacks that arrive within a few seconds have run. */
	protected static void idle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (running the main looper) until the condition holds, at most 10 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** The texts a person sees on the activity's window, in drawing order. */
	protected static List<String> visibleTexts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		return screenshot(activity.getWindow().getDecorView(), name);
	}

	/**
	 * Draws a window (an activity's or a dialog's) into target/screens/NAME.png, after the 300 ms fade-in of the pictures
	 * it shows: the host's clock stands still until a test lets time pass, and a fade starts at a first draw.
	 */
	protected static File screenshot(View root, String name) throws Exception {
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The colour a person sees in the view (at the middle of its top fifth) once its picture has loaded and faded in:
	 * the same opaque colour at two draws 400 ms apart, or what the last draw showed.
	 */
	protected static int shownColour(View view) throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		int last = 0;
		for (int i = 0; i < 30; i++) {
			bitmap.eraseColor(0);
			view.draw(new Canvas(bitmap));
			int colour = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 5);
			if (i > 0 && colour == last && Color.alpha(colour) == 255) {
				return colour;
			}
			last = colour;
			Thread.sleep(50); // the pipeline's threads fetch and decode
			ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		return last;
	}

	/** What each shown view with this id under the root shows (see shownColour), in drawing order. */
	protected static List<Integer> shownColours(View root, int id) throws InterruptedException {
		List<Integer> out = new ArrayList<>();
		if (root.isShown() && root.getId() == id) {
			out.add(shownColour(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(shownColours(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	/** A content provider of the phone (media, contacts) that only answers queries, with what a test puts there. */
	public abstract static class QueryProvider extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The phone's gallery: the MediaStore lists these image files, written where given (under the external storage
	 * in their folders), in the order they were taken; each is a solid colour.
	 */
	protected static void gallery(File... files) throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		final List<String> rows = new ArrayList<>();
		for (int i = 0; i < files.length; i++) {
			files[i].getParentFile().mkdirs();
			Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
			b.eraseColor(android.graphics.Color.HSVToColor(new float[] {i * 40, 1, 1}));
			try (FileOutputStream out = new FileOutputStream(files[i])) {
				b.compress(files[i].getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
			}
			rows.add(files[i].getAbsolutePath());
		}
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new QueryProvider() {
			@Override
			public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
				android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
				for (String path : rows) {
					c.addRow(new Object[] {path});
				}
				return c;
			}
		});
	}

	/**
	 * Picks photos as the user does in the photo picker that `from` (or its fragment) started last: taps the
	 * select mark of each given tile (newest first; tile 0 is the camera), then the shown 完成 button, and hands
	 * the picker's answer back to `from`.
	 */
	protected static void pickPhotos(Activity from, int... tiles) throws Exception {
		android.content.Intent pick = shadowOf(from).getNextStartedActivity();
		com.quadalio.zongheng.activity.photo.SelectPhotoActivity picker = Robolectric
				.buildActivity(com.quadalio.zongheng.activity.photo.SelectPhotoActivity.class, pick).setup().get();
		final android.widget.GridView grid = (android.widget.GridView) picker.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null);
		for (int tile : tiles) {
			View mark = tile(grid, tile).findViewById(R.id.id_item_select);
			if (!mark.isShown() || mark.getWidth() == 0) {
				throw new AssertionError("tile " + tile + " shows no select mark");
			}
			mark.performClick();
			idle();
		}
		clickText(picker, String.valueOf(((TextView) picker.findViewById(R.id.btn_commit)).getText()));
		shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** A grid's cell, which a user can see and tap only when it shows at least 40 dp each way. */
	protected static View cell(android.widget.GridView grid, int position) {
		idle();
		View c = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float dp = c.getResources().getDisplayMetrics().density;
		if (!c.isShown() || c.getWidth() < 40 * dp || c.getHeight() < 40 * dp) {
			throw new AssertionError("cell " + position + " shows " + c.getWidth() + "x" + c.getHeight() + " px");
		}
		return c;
	}

	/** The picker grid's tile at this position, scrolled into view as a finger would. */
	protected static View tile(android.widget.GridView grid, int position) {
		grid.setSelection(position);
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 1080, 1600);
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** A finger's tap in the middle of the view (SwitchView reacts to touches only). */
	protected static void touch(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 50);
	}

	/** A finger put on the view at (x, y), held there for holdMillis of the clock, then lifted. */
	protected static void touch(View v, float x, float y, long holdMillis) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(holdMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the shown view with this text (or, while empty, this hint), or the nearest clickable view around it, as a finger would. */
	protected static void clickText(Activity activity, String text) {
		clickText(activity.getWindow().getDecorView(), text);
	}

	/** The same on a dialog's window. */
	protected static void clickText(android.app.Dialog dialog, String text) {
		clickText(dialog.getWindow().getDecorView(), text);
	}

	/** The same inside root (a popup's, a dialog's or a row's view). */
	protected static void clickText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			List<String> shown = new ArrayList<>();
			collect(root, shown);
			throw new AssertionError("no \"" + text + "\" among " + shown);
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	private static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && (text.equals(String.valueOf(((TextView) v).getText()).trim())
				|| ((TextView) v).length() == 0 && text.equals(String.valueOf(((TextView) v).getHint())))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
