package com.galravo;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

/**
 * Starts libGDX once for the tests: the headless backend (files, preferences in target/, audio,
 * input) and an OpenGL that accepts every call, so textures, shaders and batches can be made.
 * The tests drive the game on their own thread.
 */
public final class GdxTestSupport {
	private static boolean started;

	private GdxTestSupport() {
	}

	public static synchronized void start() {
		// Starts once per JVM: all tests share one application and one preferences folder.
		if (started) {
			return;
		}
		started = true;
		File prefs = new File("target/test-prefs");
		// Cleared on the first start so coins and progress saved by earlier runs do not carry
		// over.
		deleteTree(prefs);
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.preferencesDirectory = prefs.getAbsolutePath() + "/";
		// Negative means the backend never calls render, so nothing moves unless a test calls act.
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		// Set after the application is made so it replaces whatever GL the backend installed.
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					// Compile and link status read back as 1, so shaders count as built.
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						((IntBuffer) args[2]).put(0, 1);
					}
					Class<?> type = method.getReturnType();
					if (type == int.class) {
						// Handles from glGen and glCreate are nonzero because 0 reads as failure.
						return name.startsWith("glGen") || name.startsWith("glCreate") ? 1 : 0;
					}
					if (type == boolean.class) {
						return false;
					}
					return type == String.class ? "" : null;
				});
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		// Children go first because a folder must be empty to be deleted.
		file.delete();
	}
}
