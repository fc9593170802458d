package com.rendara.sdk.base;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the SDK as the app does, with no DDP_APPKEY in the manifest: the licence check reads invalid
 * and stays so. The cloud prefix in config.info points at a closed loopback port, so every call to the
 * verify server is refused. The SDK keeps process-wide state, so each test class runs in its own JVM.
 * The SDK runs in a plain Application here: the app's own (which starts the SDK itself) is not part of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class SdkTestBase {

	@Before
	public void init() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File res = new File(app.getFilesDir(), "res");
		File conf = new File(res, DdpConstant.RESOURCE_DIR_NAME + "/config.info");
		conf.getParentFile().mkdirs();
		FileWriter w = new FileWriter(conf);
		w.write("server_api_pre_http=http://127.0.0.1:9/d\nserver_api_pre_https=http://127.0.0.1:9/d\n");
		w.close();
		DDPSDK.init(app, res.getAbsolutePath());
	}
}
