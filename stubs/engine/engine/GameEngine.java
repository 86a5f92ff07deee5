// Stand-in for the game engine's calls into OwlAndSdk: launches MainActivity under Robolectric, then reads
// one call a line from standard input ("sdkPay 2 player r1 1 6"), makes it as the game's JNI does and prints
// what it returned.
package engine;

import android.os.Looper;

import com.alrarel.fkby.uc.MainActivity;
import com.alrarel.jniComApi.OwlAndSdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

public class GameEngine {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while (!controller.get().isFinishing() && (line = in.readLine()) != null) {
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty()) continue;
				Method method = find(words[0]);
				if (method == null) {
					System.out.println(words[0] + ": no such call");
					continue;
				}
				Class<?>[] types = method.getParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					String word = i + 1 < words.length ? words[i + 1] : "";
					if (types[i] == String.class) values[i] = word;
					else if (types[i] == int.class) values[i] = word.isEmpty() ? 0 : Integer.parseInt(word);
				}
				Object returned = method.invoke(null, values);
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				System.out.println(words[0] + " returned " + returned);
			}
			System.out.println("activity finishing: " + controller.get().isFinishing());
			controller.pause().stop().destroy();
		}

		static Method find(String name) {
			for (Method method : OwlAndSdk.class.getMethods()) {
				if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) return method;
			}
			return null;
		}
	}
}
