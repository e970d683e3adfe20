package agentto.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import agentto.application.shell.control.explorer.authenticator.AgenttoLogin;
import agentto.support.AppRun;

/**
 * The start command: runs the launcher (AgenttoLogin, with the manifest's application class created
 * first) under Robolectric with the server replacement running, prints what the first screen shows and
 * saves a PNG of it (target/start/first-screen.png). Run through surefire, which carries the
 * class path and the trust store for the server replacement's certificate:
 *   mvn -q -B test -Dtest=StartApp
 * (its name is outside surefire's default test patterns, so plain `mvn test` does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

        @Test
        public void start() throws Exception {
            AppRun.startServer();
            try {
                Activity login = Robolectric.buildActivity(AgenttoLogin.class).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                View root = login.getWindow().getDecorView();
                System.out.println("First screen: " + login.getClass().getName()
                        + " (application " + login.getApplication().getClass().getName() + ")");
                print(root, "  ");
                savePng(root, new File("target/start/first-screen.png"));
            } finally {
                AppRun.stopServer();
            }
        }

    static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + ": \"" + text + "\""
                    + (hint != null && text.length() == 0 ? " (hint \"" + hint + "\")" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent);
            }
        }
    }

    static void savePng(View root, File file) {
        try {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                System.out.println("PNG not made: the screen has no size");
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG saved: " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("PNG not made on this machine (" + t + "); going on");
        }
    }
}
