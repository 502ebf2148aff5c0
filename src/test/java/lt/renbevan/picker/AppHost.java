package lt.renbevan.picker;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpServer;

/**
 * The host of the README's start command (not a test: its name keeps it out of `mvn test`). It starts the
 * replacement ERP server (stubs/server), points the licensing host at it through the JVM's proxy setting, has
 * Robolectric launch the manifest's launcher activity as a user opens the app, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ErpServer server = ErpServer.start();
        server.useAsHttpProxy();
        try {
            Activity activity = Screen.launch();
            Screen.idle(500);
            System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
            for (String text : Screen.texts(activity)) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
