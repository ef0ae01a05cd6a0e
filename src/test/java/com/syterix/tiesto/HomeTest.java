/*
 * Tests the home screen's three play buttons and its campaign banner against the stub
 * TiestoServer, comparing what the app shows and queues with the server's own JSON. The static
 * json helper fetches that JSON directly over HTTP, and firstId and releaseDate read the first
 * podcast of a list answer; CountdownTest uses them too. To reach the ended-campaign and failure
 * branches, tests stop the server or restart it with edited data.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syterix.tiesto.server.TiestoServer;
import com.syterix.tiesto.ui.activities.HomeActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.util.PreferencesHelper;

import org.junit.Test;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

/**
 * The home screen plays the latest, the most popular and a random podcast, and shows the
 * running campaign.
 */
public class HomeTest extends AppTest {

    @Test
    public void theButtonsOpenThePlayerWithTheirPodcastsQueued() throws Exception {
        HomeActivity home = launch(HomeActivity.class);

        // The latest button queues the page the server gives for from=1&count=15.
        play(home, R.id.btnPlayLatest);
        assertEquals(firstId(server, "/podcasts?from=1&count=15"), app.getCurrentQueueForPodcasts().get(0).id);

        play(home, R.id.btnPlayPopular);
        assertEquals(firstId(server, "/podcasts/popular?from=1&count=15"), app.getCurrentQueueForPodcasts().get(0).id);
        assertEquals(15, app.getCurrentQueueForPodcasts().size());

        // The random button queues a single podcast from a request whose path starts with
        // /podcasts/random/1.
        play(home, R.id.btnPlayRandom);
        assertEquals(1, app.getCurrentQueueForPodcasts().size());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /podcasts/random/1")));
    }

    @Test
    public void theCampaignBannerShowsTheServersCampaignAndOpensItsVideo() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        View banner = home.findViewById(R.id.campaignBanner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        // The initialization data is asked for once.
        assertEquals(1, count("GET /initialization"));
        JsonObject init = json(server, "/initialization", null);
        JsonObject info = init.getAsJsonObject("campaign").getAsJsonObject("campaignInfo");

        TextView title = (TextView) home.findViewById(R.id.lblCampaignTitle);
        TextView subtitle = (TextView) home.findViewById(R.id.lblCampaignSubtitle);
        assertEquals(info.get("title").getAsString(), title.getText().toString());
        // Colours are compared as ints parsed from the server's colour strings.
        assertEquals(Color.parseColor(info.get("titleColor").getAsString()), title.getCurrentTextColor());
        assertEquals(info.get("subtitle").getAsString(), subtitle.getText().toString());
        assertEquals(Color.parseColor(info.get("subTitleColor").getAsString()), subtitle.getCurrentTextColor());
        // The playlist id from the initialization answer is kept in preferences.
        assertEquals(init.get("playListVideoId").getAsString(), PreferencesHelper.use().getYoutubePlaylistId());

        banner.performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The banner opens the campaign's videoUrl as the data of an ACTION_VIEW intent.
        assertEquals(info.get("videoUrl").getAsString(), video.getDataString());
    }

    /* Branches */

    @Test
    public void anEndedCampaignShowsNoBannerButThePlaylistIsKept() throws Exception {
        // The default server is stopped so that one serving edited data can take its place.
        server.stop();
        String data = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), "UTF-8");
        File ended = File.createTempFile("data", ".json");
        ended.deleteOnExit();
        // String.replace changes every occurrence of the far-future date to a past one, so the
        // campaign has ended.
        Files.write(ended.toPath(), data.replace("2099-12-31T23:59:59+0000", "2016-06-30T00:00:00+0000").getBytes("UTF-8"));
        server = TiestoServer.start(0, ended);
        // The new server's url goes into the RestClient system property so the app talks to it.
        System.setProperty(com.syterix.tiesto.data.api.RestClient.SERVER_PROPERTY, server.url());

        HomeActivity home = launch(HomeActivity.class);
        waitUntil(() -> server.requests().contains("GET /initialization"));
        String playlist = json(server, "/initialization", null).get("playListVideoId").getAsString();
        // The playlist id is stored even for an ended campaign; the pause after it lets any banner
        // change happen before visibility is checked.
        waitUntil(() -> playlist.equals(PreferencesHelper.use().getYoutubePlaylistId()));
        idle(300);
        assertEquals(View.GONE, home.findViewById(R.id.campaignBanner).getVisibility());
    }

    @Test
    public void whenThePodcastsCantBeHadASnackbarSaysSoAndNoPlayerOpens() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // The server stops after launch, so the screen is up but the podcast request fails.
        server.stop();
        home.findViewById(R.id.btnPlayLatest).performClick();
        // The snackbar's text view exists only once the snackbar is shown.
        waitUntil(() -> home.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private void play(HomeActivity home, int button) throws Exception {
        home.findViewById(button).performClick();
        Intent player = CountdownTest.waitForStartedActivity(home);
        assertEquals(PodcastPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(0, player.getIntExtra("startingIndex", -1));
        // A menuPosition of 0 is the home entry.
        assertEquals(0, player.getIntExtra("menuPosition", -1));
    }

    /* The server's own answers, asked directly */

    static JsonObject json(TiestoServer server, String path, String userToken) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // The userToken header is sent only when a token is given.
        if (userToken != null) {
            connection.setRequestProperty("userToken", userToken);
        }
        // Any status other than 200 returns null, and no body is read.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static JsonObject firstPodcast(TiestoServer server, String path) throws Exception {
        // A list answer has the shape {"podcasts": [{"podcast": {...}}, ...]}, and the first
        // entry's inner object is returned.
        return json(server, path, null).getAsJsonArray("podcasts").get(0).getAsJsonObject().getAsJsonObject("podcast");
    }

    static String firstId(TiestoServer server, String path) throws Exception {
        return firstPodcast(server, path).get("id").getAsString();
    }

    static long releaseDate(TiestoServer server, String path) throws Exception {
        String date = firstPodcast(server, path).get("releaseDate").getAsString();
        // The Z pattern reads offsets like +0000, as in 2099-12-31T23:59:59+0000.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(date).getTime();
    }
}
