package com.tallelia.PocketMoney;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tallelia.PocketMoney.servlet.SimpleServlet;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Starts the app: the server stand-in, then the manifest's launcher activity under Robolectric. Prints the
 * screen shown (its activity and visible texts) and saves a picture of it to target/screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Launches the launcher activity and returns the screen it leads to. */
	public static Activity launch() {
		SimpleServlet.setServerAddress();
		Backend.start(SimpleServlet.SERVER_ADDRESSS);
		Intent main = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launcher;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
			launcher = Robolectric.buildActivity(type, main).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		return TestSupport.next("the first screen after " + launcher.getLocalClassName());
	}

	/** Prints the screen and saves its picture. */
	public static void show(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.println("Texts: " + TestSupport.texts(root));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	@Test
	public void start() throws Exception {
		Activity shown = launch();
		show(shown, new File("target/screen.png"));
		assertEquals(SplashActivity_.class, shown.getClass());
	}
}
