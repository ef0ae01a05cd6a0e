/*
 * Checks how TiestoApp picks the playing item from its current queue and the MusicService index,
 * and that Podcast and Music come back whole from a Parcel, nested lists and dates included. In
 * the first test nothing counts as playing until a MusicService exists, and setting a queue of one
 * type makes the getters of the other type return null. The helpers build bare models with only an
 * id, and marshal rewinds the parcel after writing so CREATOR reads from its start.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.comments.Comment;
import com.syterix.tiesto.data.models.music.Music;
import com.syterix.tiesto.data.models.music.Song;
import com.syterix.tiesto.data.models.tracks.GuestMix;
import com.syterix.tiesto.data.models.tracks.GuestMixTrack;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.data.models.tracks.Track;
import com.syterix.tiesto.util.MusicService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * The rules the screens and the player rest on: which item is playing for each queue type, and the
 * models that travel in parcels.
 */
public class AppRulesTest extends AppTest {

    @Test
    public void theCurrentlyPlayingItemFollowsTheQueueTypeAndTheServiceIndex() {
        Music single1 = music("s1");
        Music single2 = music("s2");
        app.setCurrentQueueForSingles(Arrays.asList(single1, single2));
        // Nothing plays while there is no service.
        assertNull(app.getCurrentlyPlayingSingle());

        // Creating the service, without starting it, is enough for the first single to count as
        // playing.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        assertEquals(single1, app.getCurrentlyPlayingSingle());
        assertNull(app.getCurrentlyPlayingPodcast());
        // Moves the index to the second of the two singles.
        service.incrementCurrentMusicIndex();
        assertEquals(single2, app.getCurrentlyPlayingSingle());
        assertEquals(2, app.getCurrentQueueSize());

        Music album = music("a1");
        Song song = new Song();
        // Replacing the queue with an album does not reset the index left by the singles.
        app.setCurrentQueueForMusic(album, Collections.singletonList(song));
        // The index is past the one-song queue.
        assertNull(app.getCurrentlyPlayingAlbumSong());
        // One more increment brings the index onto the album's only song.
        service.incrementCurrentMusicIndex();
        assertEquals(song, app.getCurrentlyPlayingAlbumSong());
        assertEquals(album, app.getCurrentlyPlayingAlbum());
        // With the album queue set, the singles getter no longer reports anything.
        assertNull(app.getCurrentlyPlayingSingle());
    }

    @Test
    public void podcastsAndAlbumsSurviveTheirParcels() {
        Track track = new Track();
        track.title = "Opening";
        // A non-zero start time shows the int field is actually carried.
        track.startTime = 90;
        GuestMixTrack guestMixTrack = new GuestMixTrack();
        guestMixTrack.track = track;
        GuestMix guestMix = new GuestMix();
        guestMix.artist = "Guest";
        guestMix.guestMixTracks = Collections.singletonList(guestMixTrack);
        Podcast podcast = podcast("cl455-2");
        // PodcastTrack is built through its own CREATOR in trackList rather than by setting
        // fields.
        podcast.guestMix = trackList(guestMix);
        Comment comment = new Comment("Great set", 0);
        // Date(1000) is one second after the epoch; equals on the copy checks the milliseconds
        // came through.
        comment.commentDate = new Date(1000);
        podcast.comments = Collections.singletonList(comment);

        Podcast copy = Podcast.CREATOR.createFromParcel(marshal(podcast));
        // Reaches down four levels: PodcastTrack, its guest mix list, that mix's track list, then
        // the Track.
        Track trackCopy = copy.guestMix.guestMixes.get(0).guestMixTracks.get(0).track;
        assertEquals("Opening", trackCopy.title);
        assertEquals(90, trackCopy.startTime);
        assertEquals("Great set", copy.comments.get(0).commentText);
        assertEquals(new Date(1000), copy.comments.get(0).commentDate);

        Music album = music("a1");
        album.cover = new Music.Cover();
        album.cover.mainUrl = "/images/a1.png";
        Song song = new Song();
        song.title = "First";
        album.songs = Collections.singletonList(song);
        album.releaseDate = new Date(2000);
        // Round-trips the album with its cover, song list and release date set.
        Music albumCopy = Music.CREATOR.createFromParcel(marshal(album));
        assertEquals("/images/a1.png", albumCopy.cover.mainUrl);
        assertEquals("First", albumCopy.songs.get(0).title);
        assertEquals(new Date(2000), albumCopy.releaseDate);
    }

    private static Parcel marshal(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the reader would begin past the written data.
        parcel.setDataPosition(0);
        return parcel;
    }

    private static PodcastTrack trackList(GuestMix guestMix) {
        Parcel parcel = Parcel.obtain();
        // Writes the layout PodcastTrack.CREATOR reads: a leading byte of 1, then the list.
        parcel.writeByte((byte) 1);
        parcel.writeList(Collections.singletonList(guestMix));
        parcel.setDataPosition(0);
        return PodcastTrack.CREATOR.createFromParcel(parcel);
    }

    private static Podcast podcast(String id) {
        Podcast podcast = new Podcast();
        podcast.id = id;
        return podcast;
    }

    private static Music music(String id) {
        Music music = new Music();
        music.id = id;
        return music;
    }
}
