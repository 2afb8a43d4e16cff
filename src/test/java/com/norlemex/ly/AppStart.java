package com.norlemex.ly;

import java.io.File;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): runs the backend stand-in here, starts the app at the manifest's launcher,
 * prints the text of the screen it shows and draws it to target/screens/start.png.
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Rule
	public BackendRule server = new BackendRule();

	@Test
	public void start() throws Exception {
		Activity screen = Launcher.launch();
		File png = new File("target/screens/start.png");
		Launcher.savePng(screen, png);
		System.out.println("== " + screen.getClass().getSimpleName() + " (" + png + ")");
		System.out.println(Launcher.text(screen));
	}
}
