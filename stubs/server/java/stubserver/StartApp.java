// Host for the README start command, in place of a device: starts the stand-in server (StubServer) on 127.0.0.1,
// points Url.baseUrl at it, opens the app in Robolectric from its launcher (SplashActivity), follows the screen the
// splash starts and prints that screen's class and visible texts.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.k.star.demo.ui.activity.SplashActivity;
import io.mtc.base.common.net.Url;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        Url.baseUrl = server.url();
        System.out.println("Server: " + server.url());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        server.shutdown();
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        CharSequence text = v instanceof EditText ? ((EditText) v).getHint() : v instanceof TextView ? ((TextView) v).getText() : null;
        if (text != null && text.length() > 0) System.out.println("  " + (v instanceof EditText ? "[" + text + "]" : text));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
