package com.vellatra.clonecameramultiphoto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Test helper: real picture files of solid colours, and waiting on the app's background work. */
final class Pictures {

	static final int WIDTH = 120, HEIGHT = 90;

	static ArrayList<String> write(File dir, String name, Bitmap.CompressFormat format, int... colors)
			throws IOException {
		return write(dir, name, WIDTH, HEIGHT, format, colors);
	}

	/** Writes one solid picture a colour into dir as name + n + "." + format, n from 1. */
	static ArrayList<String> write(File dir, String name, int width, int height, Bitmap.CompressFormat format,
			int... colors) throws IOException {
		dir.mkdirs();
		ArrayList<String> paths = new ArrayList<String>();
		for (int color : colors) {
			Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			picture.eraseColor(color);
			File file = new File(dir, name + (paths.size() + 1) + "." + format.name().toLowerCase().replace("jpeg", "jpg"));
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(format, 100, out);
			out.close();
			paths.add(file.getPath());
		}
		return paths;
	}

	static File storage(String folder) {
		return new File(Environment.getExternalStorageDirectory(), folder);
	}

	/** Runs the main looper until the condition holds, as background tasks finish. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
