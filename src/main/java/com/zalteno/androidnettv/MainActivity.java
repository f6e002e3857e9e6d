/*
 * Starts a background fetch of the data URL, then parses the reply on the UI thread into ad
 * placements, ad frequencies, the api suffix and categories, and fills the channel list. Clicking
 * a channel row picks a stream, either at once or through a dialog, and onResult stores that
 * channel and stream and reveals the player grid. Clicking a player counts the click, may show one
 * interstitial and then hands position, channel, api and stream to PlayerSelector.
 */
package com.zalteno.androidnettv;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lalink48.livenettv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: loads the app's data from the app server, lists the channels by category and,
 * for the chosen stream, shows the player grid.
 */
public class MainActivity extends AppCompatActivity implements StreamCallback {

    /**
     * Order in which networks are tried on a player click; the first one that shows an ad ends the
     * search, so an earlier name wins when several frequencies divide the same count.
     */
    private static final String[] AD_NETWORKS = {"admob", "startapp", "applovin", "flurry", "appnext"};

    private AppSettings appSettings;
    InterstitialManager interstitialManager;
    private TextView statusText;
    private GridView playerGrid;
    private GridAdapter gridAdapter;
    private ArrayAdapter<String> channelAdapter;
    /**
     * One entry per list row: the channel, or null for a category's heading.
     */
    private final List<StreamItem> rowChannels = new ArrayList<>();
    /**
     * Appended to every stream URL by the player launchers; stays empty until the data has loaded.
     */
    private String api = "";
    /**
     * selectedChannel and selectedStream stay null until onResult runs and are passed as they are
     * to PlayerSelector.
     */
    private ChannelInfo selectedChannel;
    private StreamInfo selectedStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appSettings = new AppSettings(this);
        // The built-in base URL is used only when none is stored, so a stored one is kept across
        // launches.
        if (appSettings.getBaseUrl().isEmpty()) {
            appSettings.setBaseUrl(getString(R.string.base_url));
        }
        interstitialManager = new InterstitialManager(this);

        statusText = findViewById(R.id.status_text);
        ListView channelList = findViewById(R.id.channel_list);
        channelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        channelList.setAdapter(channelAdapter);
        // The position indexes rowChannels, which holds one entry per adapter row, so a heading
        // row gives null and chooseStream ignores it.
        channelList.setOnItemClickListener((parent, view, position, id) -> chooseStream(rowChannels.get(position)));

        // player_names and player_images are read as parallel arrays; grid position i is the index
        // later passed to PlayerSelector, and a missing image id becomes -1.
        String[] names = getResources().getStringArray(R.array.player_names);
        TypedArray images = getResources().obtainTypedArray(R.array.player_images);
        List<GridItem> players = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            players.add(new GridItem(i, names[i], images.getResourceId(i, -1)));
        }
        // A TypedArray must be recycled once its ids have been read.
        images.recycle();
        gridAdapter = new GridAdapter(this, players);
        playerGrid = findViewById(R.id.player_grid);
        playerGrid.setAdapter(gridAdapter);
        playerGrid.setOnItemClickListener((parent, view, position, id) -> onPlayerClicked(position));

        final String dataUrl = appSettings.getDataUrl();
        // Android does not allow network calls on the main thread, and views may only be touched
        // on it, so the fetch runs here and the result goes back through runOnUiThread; an
        // IOException becomes null, which showData reports as a failure.
        new Thread(() -> {
            String data;
            try {
                data = fetch(dataUrl);
            } catch (IOException e) {
                data = null;
            }
            // data is assigned in two places, so it is copied into a final local for the lambda.
            final String result = data;
            runOnUiThread(() -> showData(result));
        }).start();
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8; an HTTP error status surfaces as
     * an IOException from getInputStream.
     */
    private static String fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private void showData(String data) {
        if (data == null) {
            statusText.setText(R.string.load_failed);
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            List<AdPlacement> placements = new ArrayList<>();
            JSONArray ads = object.getJSONArray("ads");
            for (int i = 0; i < ads.length(); i++) {
                placements.add(new AdPlacement(ads.getJSONObject(i)));
            }
            CertificateUtils.setFrequencies(object.getJSONObject("interstitial"), object.getJSONObject("rewarded"));
            List<Category> categories = readCategories(object.getJSONArray("categories"));
            // api, adPlacements and the list change only after ads, frequencies and categories
            // have parsed, so a JSONException from those leaves them as they were.
            api = object.getString("api");
            LiveNetTV.adPlacements = placements;
            // Runs only after the new placements are stored in LiveNetTV.adPlacements.
            interstitialManager.loadAll();

            // Example: Sports [A, B] and News [C] give rows "Sports", "    A", "    B", "News", "
            // C" and rowChannels null, A, B, null, C, so both lists stay aligned by index.
            for (Category category : categories) {
                rowChannels.add(null);
                channelAdapter.add(category.getName());
                for (StreamItem channel : category.getItems()) {
                    rowChannels.add(channel);
                    channelAdapter.add("    " + channel.getName());
                }
            }
            // Only reached on success; on failure the status text stays visible with the
            // load_failed message.
            statusText.setVisibility(View.GONE);
        } catch (JSONException e) {
            statusText.setText(R.string.load_failed);
        }
    }

    /**
     * id, name, type and url are required and throw when absent; optString without a fallback
     * yields an empty string, while poster and player_url yield null.
     */
    private static List<Category> readCategories(JSONArray array) throws JSONException {
        List<Category> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject category = array.getJSONObject(i);
            List<StreamItem> channels = new ArrayList<>();
            JSONArray channelArray = category.getJSONArray("channels");
            for (int j = 0; j < channelArray.length(); j++) {
                JSONObject channel = channelArray.getJSONObject(j);
                List<StreamInfo> streams = new ArrayList<>();
                JSONArray streamArray = channel.getJSONArray("streams");
                for (int k = 0; k < streamArray.length(); k++) {
                    JSONObject s = streamArray.getJSONObject(k);
                    streams.add(new StreamInfo(s.getInt("id"), s.getString("name"), s.getInt("type"),
                            s.getString("url"), s.optString("user_agent"), s.optString("referer"),
                            s.optString("thumbnail"), s.optString("logo"), s.optString("poster", null),
                            s.optString("player_url", null), s.optString("stream_url")));
                }
                channels.add(new StreamItem(channel.getString("name"), streams));
            }
            categories.add(new Category(category.getString("name"), channels));
        }
        return categories;
    }

    /**
     * A channel with several streams asks which one; a single stream is taken at once.
     */
    private void chooseStream(final StreamItem channel) {
        // Heading rows and channels without streams do nothing.
        if (channel == null || channel.getStreams().isEmpty()) {
            return;
        }
        final List<StreamInfo> streams = channel.getStreams();
        if (streams.size() == 1) {
            onResult(channel, streams.get(0));
            return;
        }
        String[] names = new String[streams.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = streams.get(i).getName();
        }
        // which is the index into names, which matches the index into streams.
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_stream)
                .setItems(names, (dialog, which) -> onResult(channel, streams.get(which)))
                .show();
    }

    /**
     * Example: channel "News" with stream "HD" sets the title "News · HD"; the stored pair is used
     * by the next player click.
     */
    @Override
    public void onResult(ChannelInfo channel, StreamInfo selectedStream) {
        this.selectedChannel = channel;
        this.selectedStream = selectedStream;
        setTitle(channel.getName() + " · " + selectedStream.getName());
        playerGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Counts the click, shows the interstitial of the first network whose frequency divides the
     * count, then launches the player.
     */
    private void onPlayerClicked(int position) {
        gridAdapter.setSelectedPosition(position);
        appSettings.incrementClickCount();
        // The count is read after the increment, so the first click counts as 1.
        int clicks = appSettings.getClickCount();
        for (String network : AD_NETWORKS) {
            int frequency = CertificateUtils.getInterstitialFrequency(network);
            // Example: on click 6 with admob 3 and startapp 2, admob is tried first; if it shows
            // nothing, startapp is tried. A frequency of 0 is skipped before the modulo, so it
            // never divides by zero.
            if (frequency > 0 && clicks % frequency == 0 && interstitialManager.showInterstitial(network)) {
                break;
            }
        }
        // The player is launched whether or not an ad was shown.
        PlayerSelector.selectPlayer(this, position, selectedChannel, api, selectedStream);
    }
}
