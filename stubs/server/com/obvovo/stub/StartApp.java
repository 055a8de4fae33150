/*
 * Runs the app under Robolectric against a StubServer. The server's base URL and default image go
 * into system properties before the splash activity is built. Each next screen is found with
 * getNextStartedActivity and then built from that intent. settle alternates idling the main looper
 * with real sleeps so that network answers can reach the UI. show walks the visible view tree for
 * texts and, only when screenshots() says so, renders a 960x540 PNG.
 */
package com.obvovo.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvovo.activity.SchameFilterActivity;
import com.obvovo.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start support, not part of the app: starts the app under Robolectric (its Android host here)
 * against the stand-in backend, from its launcher activity through MyApp, and prints the visible
 * texts of each screen it reaches: splash, then main. With -Dlink=ttjs://m.obvovo.com/activity/...
 * it hands the link to SchameFilterActivity the way Android would and shows the screen it opens.
 * StartAppScreenshot also writes each screen as a PNG (native graphics: x86_64 only).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    protected boolean screenshots() {
        return false;
    }

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("obvovo.api.url", server.start());
        System.setProperty("obvovo.default.img", server.url("/images/default.png"));
        RouterHost.install(RuntimeEnvironment.getApplication());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("splash", splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Activity main = follow(splash);
            settle(main, 3000);
            show("main", main);
            String link = System.getProperty("link", "");
            if (!link.isEmpty()) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                Activity filter = Robolectric.buildActivity(SchameFilterActivity.class, view).setup().get();
                Activity target = follow(filter);
                settle(target, 3000);
                show(link, target);
            }
        } finally {
            server.shutdown();
        }
    }

    /** Starts the activity that [from] asked for, as the system would. */
    private Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new IllegalStateException(from.getClass().getSimpleName() + " opened no screen");
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Lets the answers of the stand-in arrive. */
    private void settle(Activity activity, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("=== " + name + " (" + activity.getClass().getSimpleName() + ") ===");
        System.out.println(texts.length() == 0 ? "(no text)" : texts.toString());
        if (screenshots()) {
            root.layout(0, 0, 960, 540);
            Bitmap bitmap = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen written to " + file);
        }
    }

    private void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
