/*
 * JUnit rule that sends plain HTTP traffic through a local MockWebServer by setting the JVM proxy
 * properties. Each request first waits on gate, then gets body when it is set and the request line
 * names the banner URL, and a 500 otherwise. The static helpers are checks shared by screen tests:
 * waiting on the main looper, counting banner pages and checking which activity or settings screen
 * was started last.
 */
package com.ixteria.owlinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ixteria.utils.UrlUtils;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Local banner server via the proxy settings (body once gate opens, else 500); shared checks. */
public class ScreenRule extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    /**
     * body and gate are volatile because the dispatcher reads them on the server's thread while
     * the test sets them on its own.
     */
    public volatile String body;
    /**
     * A count of 0 leaves the gate open; a test can put in a latch of 1 to hold replies until it
     * counts down, and await gives up after 5 seconds either way and answers anyway.
     */
    public volatile CountDownLatch gate = new CountDownLatch(0);

    @Override
    protected void before() throws Throwable {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                gate.await(5, TimeUnit.SECONDS);
                boolean ok = body != null && request.getRequestLine().contains(UrlUtils.BANNER_URL);
                return ok ? new MockResponse().setBody(body) : new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        // Only the http properties are set, so https requests do not go through this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        // The properties are JVM-wide, so they are cleared for later tests; a failing shutdown is
        // ignored and cannot fail the test.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so work
        // posted from other threads runs; the last check gives whether the condition was met.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    public static int pages(Activity screen) {
        // Expects the banner's first child to be its ViewPager with an adapter set; otherwise this
        // throws.
        return ((ViewPager) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount();
    }

    public static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each call checks the following
        // start; with no start left it is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from that very intent, so its setup sees the extras the caller sent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    public static void assertInputSettings(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals("com.android.settings.LanguageSettings", next.getComponent().getClassName());
        assertEquals(from.getString(R.string.tips_agree_input_method), ShadowToast.getTextOfLatestToast());
    }
}
