package lt.renbevan.picker.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lt.renbevan.picker.Screen;
import lt.renbevan.picker.TestApp;
import lt.renbevan.picker.utils.LocationDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest extends TestApp {


    @Test
    public void theServiceStartedWithTheDashboardRecordsATrackRowAfterEachMoveOfMoreThan300m() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        TestApp.signIn(server);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(LocationService.class, started).create();

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // A fix a minute: the reference, then 90 m, 1 km, 200 m further and 1.5 km further north.
        double[] latitudes = {54.6872, 54.6880, 54.6962, 54.6980, 54.7100};
        for (int i = 0; i < latitudes.length; i++) {
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(latitudes[i]);
            fix.setLongitude(25.2797);
            fix.setElapsedRealtimeNanos(i * 61000L * 1000000L);
            shadowOf(manager).simulateLocation(fix);
            Screen.idle(50);
        }

        JSONArray rows = new LocationDatabase(app).getLocationDataJSONArray();
        assertEquals(2, rows.length());
        String session = server.state().getJSONObject("Sessions").keys().next();
        for (int i = 0; i < 2; i++) {
            JSONObject row = rows.getJSONObject(i);
            assertEquals(new double[]{54.6962, 54.7100}[i], row.getJSONObject("GPS").getDouble("La"), 1e-9);
            assertEquals("track", row.getString("Def"));
            assertEquals(LocationManager.NETWORK_PROVIDER, row.getString("Info"));
            assertEquals(session, row.getString("SId"));
        }
    }
}
