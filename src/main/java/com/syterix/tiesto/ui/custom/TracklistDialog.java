package com.syterix.tiesto.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.datamanagement.WebData;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.tracks.BaseTrack;
import com.syterix.tiesto.data.models.tracks.PodcastTrack;
import com.syterix.tiesto.data.models.tracks.Track;
import com.syterix.tiesto.ui.adapters.TrackListAdapter;
import com.syterix.tiesto.util.NetworkUtil;
import com.syterix.tiesto.util.TiestoBusEvents.OnGettingTrackListForPodcast;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;
import com.syterix.tiesto.util.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * Dialog that displays a list of tracks for a given podcast. The podcast is set when creating the dialog via the
 * {@link #newInstance(Podcast, int, boolean)} method. <p/>
 * <p/>
 * The message that is displayed when there is no podcast mix is set using the parameters that are set in the {@link #onGettingTrackList(OnGettingTrackListForPodcast)}
 * method which is one of the event bus methods that need to be subscribed to.
 */
public class TracklistDialog extends DialogFragment implements AdapterView.OnItemClickListener {



    /**
     * Defines callbacks for client interaction.
     */
    public interface OnTrackSelectedListener {
        /**
         * Callback for selecting a track.
         *
         * @param trackList all tracks of the list.
         * @param trackIndex must be an int set to the track's index.
         * @param hasstartTime whether the selected track has a start time.
         */
        public void onTrackClick(List<BaseTrack> trackList, int trackIndex, boolean hasstartTime);
    }


    @Bind(R.id.podcastTrackList)
    ListView lstTracks;
    @Bind(R.id.empty)
    TextView lblEmpty;
    @Bind(R.id.lblTrackCount)
    TextView lblTrackCount;
    @Bind(R.id.lblTrackTitle)
    TextView lblTrackTitle;
    @Bind(R.id.btnCloseTrackDialog)
    ImageButton btnCloseTrackDialog;
    @Bind(R.id.img_no_tracks_available)
    ImageView imgNoTracksAvailable;
    @Bind(R.id.image_offline)
    ImageView imgOffline;

    private OnTrackSelectedListener mCallback;


    /**
     * These codes are compared with the podcastMessageForTrackList of the bus event. NO_TRACKS
     * swaps the list for the image; the other codes go to displayTrackMessage.
     */
    public static final int NO_TRACKS = 1;
    public static final int TRACK_ERROR = 2;
    public static final int OFFLINE = 3;

    private int seekPosition;
    private TrackListAdapter trackListAdapter;
    private Podcast podcast;

    private boolean fromPlayer;
    private Call<PodcastTrack> tracksCall;


    /**
     * Arguments go into a Bundle so they survive recreation of the fragment. The keys must match
     * those read in onCreate.
     */
    public static TracklistDialog newInstance(Podcast podcast, int seekPosition, boolean fromPlayer) {
        TracklistDialog td = new TracklistDialog();
        Bundle b = new Bundle();
        b.putInt("seekPosition", seekPosition);
        b.putParcelable("podcast", podcast);
        b.putBoolean("fromPlayer", fromPlayer);
        td.setArguments(b);
        return td;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature must be requested before content is set, so this happens here, before
        // the view exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = Utils.getDisplayHeight(getActivity());
        int width = Utils.getDisplayWidth(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 88% of the display height and width. For example, a height of 1920
        // gives (int) 1689.6 = 1689.
        lp.height = (int) (height - height * 0.12);
        lp.width = (int) (width - width * 0.12);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, podcast stays null and onCreateView fails, so create this dialog
        // through newInstance.
        if (getArguments() != null) {
            seekPosition = getArguments().getInt("seekPosition");
            podcast = getArguments().getParcelable("podcast");
            fromPlayer = getArguments().getBoolean("fromPlayer");
        }

        trackListAdapter = new TrackListAdapter(getActivity());
        trackListAdapter.setPodcastPosition(seekPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tracklist_dialog, container, false);

        ButterKnife.bind(this, v);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        lblTrackTitle.setText(getString(R.string.podcast_track_title, podcast.episodeNumber, podcast.hour, simpleDateFormat.format(podcast.releaseDate)));

        // Outside the player, rows get a transparent selector and show no press highlight.
        if (!fromPlayer) {
            lstTracks.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
        lstTracks.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lstTracks.setOnItemClickListener(this);
        lstTracks.setAdapter(trackListAdapter);

        generateTrackList();
        return v;
    }


    private void generateTrackList() {

        // Connectivity is checked first, so even a podcast whose guestMix is already set shows
        // only the offline image when disconnected.
        if (!NetworkUtil.isConnected(getActivity())) {
            imgOffline.setVisibility(View.VISIBLE);
        } else {
            if (podcast.guestMix == null) {
                // The result arrives later through the bus, in onGettingTrackList.
                WebData.getTracksByPodcastId(podcast.id);
            } else {
                trackListAdapter.setPodcastTrack(podcast.guestMix);
                // An empty guestMixes list leaves the visibility as the layout sets it.
                if (podcast.guestMix.guestMixes.size() > 0) {
                    showMessageAvailabeTrackList(true);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Sets the listener that implements the interaction callbacks that are fired when a track is selected.
     *
     * @param listener the listener to notify, or null.
     */
    public void setOnTrackSelectedListener(OnTrackSelectedListener listener) {
        mCallback = listener;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
        // This undoes the register in onAttach, so events after detach no longer reach this
        // dialog.
        TiestoBus.getInstance().unregister(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        TiestoBus.getInstance().register(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mCallback != null) {
            // Section rows are ignored; only Track rows reach the callback, with the adapter
            // position including sections.
            BaseTrack bt = trackListAdapter.getItem(position);
            if (!bt.isSection()) {
                Track t = (Track) bt;
                // A start time of zero or less counts as no start time.
                boolean hasStartTime = (t.startTime > 0);

                mCallback.onTrackClick(trackListAdapter.getAllTracks(), position, hasStartTime);
            }
        }
    }


    private void displayTrackMessage(int messageType) {

        // NO_TRACKS and any unknown code fall to the default case and clear the label.
        switch (messageType) {
            case TRACK_ERROR:
                lblEmpty.setText("Error getting tracks");
                break;

            case OFFLINE:
                lblEmpty.setText("Offline");
                break;

            default:
                lblEmpty.setText("");
                break;
        }

        // lblEmpty then shows only while the adapter is empty.
        lstTracks.setEmptyView(lblEmpty);
    }


    @OnClick(R.id.btnCloseTrackDialog)
    public void closeDialog() {
        dismiss();
    }

    @Subscribe
    public void onGettingTrackList(OnGettingTrackListForPodcast event) {
        // Track lists fetched for other podcasts, such as the one the player moves on to, are not
        // this dialog's.
        if (!podcast.id.equals(event.podcastId)) {
            return;
        }
        // The model is stored on the app's currently playing podcast when it is that podcast's.
        // Visibility is switched on here whenever the mix is non-empty.
        if (event.podcastTrackModel != null) {

            //track is cached in app
            Podcast podcast = TiestoApp.get(getContext()).getCurrentlyPlayingPodcast();
            if (podcast != null && podcast.id.equals(event.podcastId)) {
                podcast.guestMix = event.podcastTrackModel;
            }
            if (event.podcastTrackModel.guestMixes.size() > 0) {
                showMessageAvailabeTrackList(true);
            }

            trackListAdapter.setPodcastTrack(event.podcastTrackModel);
        }

        // The message code is checked even when a model was delivered.
        if (event.podcastMessageForTrackList == NO_TRACKS) {
            showMessageAvailabeTrackList(false);
        } else {
            displayTrackMessage(event.podcastMessageForTrackList);
        }
    }

    /**
     * True shows the list and the label and hides the image; false does the reverse.
     */
    private void showMessageAvailabeTrackList(boolean isTrackListAvailable) {
        if (isTrackListAvailable) {
            lstTracks.setVisibility(View.VISIBLE);
            lblEmpty.setVisibility(View.VISIBLE);
            imgNoTracksAvailable.setVisibility(View.GONE);

        } else {
            lstTracks.setVisibility(View.GONE);
            lblEmpty.setVisibility(View.GONE);
            imgNoTracksAvailable.setVisibility(View.VISIBLE);
        }
    }
}
