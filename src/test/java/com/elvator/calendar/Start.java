package com.elvator.calendar;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvator.calendar.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import app.calendar.service.SpeechServiceStandIn;

/**
 * Starts the app as a Chinese-locale device would, with the speech-service stand-in bound: the host's part only.
 * Not in the default test run; start it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
				SpeechServiceStandIn.class), Robolectric.setupService(SpeechServiceStandIn.class).onBind(null));
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks and delayed messages posted during startup, up to ten simulated seconds,
		// so the printed text and the spoken count reflect the settled screen.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		View decor = home.getWindow().getDecorView();
		System.out.println("== home screen ==");
		print(decor);
		System.out.println("== spoken: " + SpeechServiceStandIn.SPOKEN.size() + " lines ==");
		// The size comes from the laid-out decor view. A width or height of zero would make
		// createBitmap throw IllegalArgumentException.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The relative path resolves against the working directory. If the target directory is
		// missing, FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/home.png");
	}

	/**
	 * Walks the tree depth-first, printing each parent before its children. A view that is not
	 * VISIBLE is skipped together with all of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button are TextViews too, so their text is printed; views with empty text
		// are passed over.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
