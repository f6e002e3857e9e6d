/*
 * Runs the fullscreen player activity under Robolectric with a shadow WebView that records the
 * arguments of postUrl instead of loading anything. The test stores a base URL in AppSettings and
 * launches the activity with stream, poster and user agent extras. It then checks the posted page
 * address, the posted body and the user agent. Finally it calls the installed WebViewClient's page
 * start and finish callbacks directly to check the progress bar's visibility.
 */
package com.zalteno.androidnettv;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lalink48.livenettv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewFullscreenActivityTest.PostingWebView.class)
public class WebViewFullscreenActivityTest {

    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = postData;
        }
    }

    @Test
    public void postsTheEncodedStreamToThePlayerPageAndShowsProgressWhileLoading() {
        new AppSettings(RuntimeEnvironment.getApplication()).setBaseUrl("http://base.test/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewFullscreenActivity.class)
                .putExtra("url", "http://s.test/a.m3u8").putExtra("poster", "http://s.test/p.png")
                .putExtra("userAgent", "UA/1");
        WebViewFullscreenActivity activity = Robolectric.buildActivity(WebViewFullscreenActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.fullscreen_content);
        PostingWebView shadow = Shadow.extract(webView);

        assertEquals("http://base.test/player.nettv/", shadow.postedUrl);
        // The body must be "data=" followed by an encoded value, compared exactly; new String
        // decodes the captured bytes with the platform default charset.
        assertEquals("data=aHR0cDovL3MudGVzdC9hLm0zdTgkaHR0cDovL3MudGVzdC9wLnBuZw==", new String(shadow.postedData));
        assertEquals("UA/1", webView.getSettings().getUserAgentString());

        View progress = activity.findViewById(R.id.progressbar);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The callbacks are invoked by hand with the captured URL and a null favicon, so no real
        // page load is needed to see the progress bar switch between VISIBLE and GONE.
        client.onPageStarted(webView, shadow.postedUrl, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(webView, shadow.postedUrl);
        assertEquals(View.GONE, progress.getVisibility());
    }
}
