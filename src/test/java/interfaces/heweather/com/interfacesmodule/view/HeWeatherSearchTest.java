/*
 * Runs HeWeather.getSearch against a local BackendServer and checks that the listener gets either
 * a Search or an error. Each test starts the server, configures the SDK with test credentials and
 * points ApiConfig.searchBaseUrl at it. It then polls until the callback has stored an answer in
 * result or error.
 */
package interfaces.heweather.com.interfacesmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import backend.BackendServer;
import interfaces.heweather.com.interfacesmodule.bean.Lang;
import interfaces.heweather.com.interfacesmodule.bean.search.Search;
import interfaces.heweather.com.interfacesmodule.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The city search (HeWeather.getSearch, the one call the app makes) against the replacement server
 * on loopback. The SDK needs none of the app, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeWeatherSearchTest {

    private BackendServer server;
    private Search result;
    private Throwable error;

    /**
     * Stores whichever callback fires; waitForAnswer stops once either field is set.
     */
    private final HeWeather.OnResultSearchBeansListener listener = new HeWeather.OnResultSearchBeansListener() {
        @Override
        public void onError(Throwable throwable) {
            error = throwable;
        }

        @Override
        public void onSuccess(Search search) {
            result = search;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        HeConfig.init("test-public-id", "test-key");
        // searchBaseUrl is static, so it is set after the server starts and before any request;
        // the second test overrides it.
        ApiConfig.searchBaseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coordinatesFindTheNearestCityId() throws Exception {
        HeWeather.getSearch(RuntimeEnvironment.getApplication(), "116.41,39.92", "world", 1, Lang.ENGLISH, listener);
        waitForAnswer();

        assertNull(error);
        assertEquals("CN101010100", result.getBasic().get(0).getCid());
    }

    @Test
    public void errorStatusReachesOnError() throws Exception {
        // A path the server does not serve, so the request gets a 404 that reaches onError.
        ApiConfig.searchBaseUrl = server.baseUrl() + "nothing-here/";
        HeWeather.getSearch(RuntimeEnvironment.getApplication(), "116.41,39.92", "world", 1, Lang.ENGLISH, listener);
        waitForAnswer();

        assertNull(result);
        assertNotNull(error);
        assertTrue(error.getMessage(), error.getMessage().contains("404"));
    }

    /** The answer is posted to the main looper from the request thread. */
    private void waitForAnswer() throws InterruptedException {
        // Up to 500 passes of 20 ms, about 10 s. Each pass idles the main looper so a posted
        // callback runs. If none comes, the assertions that follow report it.
        for (int i = 0; i < 500 && result == null && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
