/*
 * Checks Bimp.revitionImageSize with real native graphics: a 2400x1600 PNG written to the cache
 * folder must come back scaled down to a width of 500 to 1000 and a height of at most 1000, and a
 * path that does not exist must raise IOException.
 */
package com.norlemex.ly.bean;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BimpTest {

	@Test
	public void largePictureIsDecodedScaledDown() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		Bitmap bm = Bimp.revitionImageSize(file.getPath());

		assertTrue(bm.getWidth() <= 1000 && bm.getWidth() >= 500);
		assertTrue(bm.getHeight() <= 1000);
	}

	@Test(expected = IOException.class)
	public void missingFileThrows() throws Exception {
		Bimp.revitionImageSize("/nonexistent/x.jpg");
	}
}
