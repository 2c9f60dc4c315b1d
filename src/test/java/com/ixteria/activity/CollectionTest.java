/*
 * Robolectric tests of collecting an article from a link on the clipboard. Once started, the
 * collection screen reads the link, fetches the article's JSON and starts the edit screen, whose
 * save adds a row to the list. copyAndOpen points the JVM's HTTP proxy at a MockWebServer, so the
 * fetch reaches it and the request it receives can be checked.
 */
package com.ixteria.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixteria.owlinput.R;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.ixteria.activity.NoteTest.row;
import static com.ixteria.activity.NoteTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // The proxy properties are JVM-wide. Clearing them keeps later tests from being sent to a
        // server that has stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    @Test
    public void clipboardLinkOpensFetchedArticleAndSaveAddsIt() throws Exception {
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class);
        Intent next = copyAndOpen(c, "http://mp.weixin.qq.com/s?__biz=MzA&mid=26",
                "{\"title\":\"Owl facts\",\"desc\":\"Night birds\",\"link\":\"http://mp.weixin.qq.com/s/owl\",\"cdn_url\":\"file:///cover.png\"}");
        // As a proxy, the server sees the whole URL as the path; f=json is put at the front of the
        // query.
        assertEquals("http://mp.weixin.qq.com/s?f=json&__biz=MzA&mid=26", server.takeRequest().getPath());
        CollectionEditActivity edit = Robolectric.buildActivity(CollectionEditActivity.class, next).setup().get();
        assertEquals("Owl facts", text(edit.getWindow().getDecorView(), R.id.tv_title));
        ((EditText) edit.findViewById(R.id.et_content)).setText("read later");
        shadowOf(edit).clickMenuItem(R.id.m_save);

        // After resume, the list shows the saved article with the typed note.
        c.pause().resume();
        assertEquals("Owl facts", text(row(c.get(), 0), R.id.tv_title));
        assertEquals("read later", text(row(c.get(), 0), R.id.tv_content));
    }

    @Test
    public void linkWithoutQueryAndArticleWithoutCoverAreSavedToo() throws Exception {
        ActivityController<CollectionActivity> c = Robolectric.buildActivity(CollectionActivity.class);
        Intent next = copyAndOpen(c, "http://mp.weixin.qq.com/s/owl", "{\"title\":\"Owl facts\"}");
        // A link with no query gets ?f=json& appended, trailing & included.
        assertEquals("http://mp.weixin.qq.com/s/owl?f=json&", server.takeRequest().getPath());
        CollectionEditActivity edit = Robolectric.buildActivity(CollectionEditActivity.class, next).setup().get();
        // An article with only a title, and no cover, still saves.
        shadowOf(edit).clickMenuItem(R.id.m_save);
        c.pause().resume();
        assertEquals("Owl facts", text(row(c.get(), 0), R.id.tv_title));
    }

    private Intent copyAndOpen(ActivityController<CollectionActivity> c, String link, String article) throws Exception {
        server.start();
        server.enqueue(new MockResponse().setBody(article));
        // Sends plain HTTP requests made by the JVM to the mock server as a proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Context context = RuntimeEnvironment.getApplication();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("link", link));

        // setup runs the screen's start, where the clipboard link is read.
        c.setup();
        Intent next = null;
        // Waits up to 100 × 50 ms, about five seconds, running main-thread tasks each time, until
        // the screen starts an activity. If it never does, null is returned.
        for (int i = 0; next == null && i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        return next;
    }
}
