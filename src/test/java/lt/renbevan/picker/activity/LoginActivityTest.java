package lt.renbevan.picker.activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import erpstub.ErpServer;
import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ErpServer server;

    @Before
    public void startServer() throws Exception {
        server = ErpServer.start();
        server.useAsHttpProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signInOpensTheDashboardWithTheUsersName() {
        MainDashboardActivity dashboard = TestApp.signIn(server);
        System.out.println(Screen.texts(dashboard));
        assertTrue(Screen.texts(dashboard).contains("JONAS PETRAITIS"));
    }
}
