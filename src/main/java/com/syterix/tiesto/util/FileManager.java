/*
 * Manages podcast files for one Activity: downloading them with the FileDownloader library, saving
 * them to the local database, deleting them and measuring the space they use. A download started
 * by downloadPodcastWithLibrary reports through a listener that copies its state onto the Podcast
 * object and refreshes the list adapters held as static fields on TiestoApp. savePodcasToDB marks
 * a podcast cached, registers this object on the event bus and requests the podcast's track list;
 * saveTrackListToDB stores each answer and unregisters once none is pending. Removal asks for
 * confirmation, then deletes the file, the database row, the cache entry and the adapter rows.
 */
package com.syterix.tiesto.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.squareup.otto.Subscribe;
import com.syterix.tiesto.R;
import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.data.datamanagement.LocalDatabase;
import com.syterix.tiesto.data.datamanagement.WebData;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.util.TiestoBusEvents.OnGettingTrackListForPodcast;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

public class FileManager {
    private DownloadManager manager;

    private Activity mActivity;
    private ProgressBar mProgressBar;
    /**
     * Optional; only deleteAllSavedPodcasts calls it, and only when it is non-null.
     */
    private OnTaskListener mTaskListener;
    private FileDownloadListener mFileDownloadListener;
    private PodcastDownloadListener podcastDownloadListener;
    /**
     * Ids of podcasts whose track list savePodcasToDB has requested but not yet received; the bus
     * registration lasts exactly while this set is non-empty, and a podcast saved twice before its
     * answer arrives is awaited once.
     */
    private Set<String> pendingTrackLists = new HashSet<>();
    /**
     * Status passed to PodcastDownloadListener.onPodcastDownloadComplete when a download finishes.
     */
    public static final int DOWNLOAD_COMEPLETE = 0;
    public static final int DOWNLOAD_CANCELED = -1;

    public FileManager(Activity activity) {
        mActivity = activity;
        manager = (DownloadManager) mActivity.getSystemService(Activity.DOWNLOAD_SERVICE);
        mProgressBar = new ProgressBar(mActivity);
    }

    public FileManager(Activity activity, OnTaskListener taskListener) {
        this(activity);
        mTaskListener = taskListener;
    }

    public FileManager setPodcastDownloadListener(PodcastDownloadListener podcastDownloadListener) {
        this.podcastDownloadListener = podcastDownloadListener;
        return this;
    }


    /**
     * Copies inputFile into outputFile through channels, then deletes the input. The delete runs
     * only after transferTo returns, so an IOException leaves the input in place; the finally
     * block closes both channels either way.
     */
    public static void moveFile(File inputFile, File outputFile) throws IOException {
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        try {
            outputChannel = new FileOutputStream(outputFile).getChannel();
            inputChannel = new FileInputStream(inputFile).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            inputChannel.close();
            inputFile.delete();
        } finally {
            if (inputChannel != null)
                inputChannel.close();
            if (outputChannel != null)
                outputChannel.close();
        }

    }

    /**
     * Asks for confirmation first; nothing is removed unless the dialog's confirm callback runs,
     * which hands the podcast to proceedRemovePodcast.
     */
    public void removeOnePodcast(final Podcast podcast) {

        String title = mActivity.getString(R.string.delete_single_podcasts_title);
        String message = mActivity.getString(R.string.delete_single_podcasts_message, podcast.episodeNumber, podcast.hour);

        DialogFactory.createConfirmDeleteDialog(mActivity,
                title,
                message, new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog,
                                @NonNull DialogAction which) {

                if (podcast != null) {
                    proceedRemovePodcast(podcast);
                }
            }
        });
    }

    /**
     * Removes the podcast, in order, from the local file, the database, the application's
     * cached-podcast map and the list adapters. The adapters are updated only when the saved-list
     * adapter exists; that list drops the row while the other three are told about the deletion.
     */
    public void proceedRemovePodcast(final Podcast podcast) {
        removeLocalFile(podcast);
        LocalDatabase.removePodcastFromDB(podcast.id);
        TiestoApp.get(mActivity).getCachedPodcasts().remove(podcast.id);

        if (TiestoApp.podcastListAdapterSaved != null) {
            TiestoApp.podcastListAdapterSaved.removePodcastById(podcast.id);
            TiestoApp.podcastListAdapterAll.notififyPodcastDelete(podcast);
            TiestoApp.podcastListAdapterFav.notififyPodcastDelete(podcast);
            TiestoApp.podcastListAdapterPopular.notififyPodcastDelete(podcast);
        }

    }

    /**
     * A failed delete, including a file that was never there, is only logged, and
     * proceedRemovePodcast goes on removing the database row regardless.
     */
    public void removeLocalFile(Podcast podcast) {
        File podcastfile = new File(TiestoApp.get(mActivity).getPodcastLocalPath(podcast));
        boolean podcastWasDeleted = podcastfile.delete();

        if (!podcastWasDeleted) {
            Log.e("FileManager", "!!!!!!!!!! PODCAST FAILED TO REMOVE FROM: " + podcastfile.getAbsolutePath());
        }
    }

    /**
     * Same as the overload below but with a caller-supplied listener, so none of this class's
     * podcast and adapter updates happen.
     */
    public void downloadPodcastWithLibrary(Podcast podcast, FileDownloadListener fileDownloadListener) {
        // ready() prepares the task with one automatic retry and up to 300 progress callbacks, and
        // its return value is kept on the podcast as downloadId; start(listener, true) then runs
        // the tasks bound to that listener as a serial queue.
        podcast.downloadId = FileDownloader.getImpl().create(podcast.downloadUrl)
                .setListener(fileDownloadListener)
                .setPath(TiestoApp.get(mActivity).getPodcastLocalPath(podcast))
                .setAutoRetryTimes(1)
                .setTag(2)
                .setCallbackProgressTimes(3 * 100)
                .ready();

        FileDownloader.getImpl().start(fileDownloadListener, true);
    }

    public void downloadPodcastWithLibrary(Podcast podcast) {
        // Builds a listener that mirrors this download onto the podcast and the adapters, then
        // starts the download exactly as the overload above does.
        FileDownloadListener fileDownloadListener = createFileDownloadListener(podcast);
        podcast.downloadId = FileDownloader.getImpl().create(podcast.downloadUrl)
                .setListener(fileDownloadListener)
                .setPath(TiestoApp.get(mActivity).getPodcastLocalPath(podcast))
                .setAutoRetryTimes(1)
                .setTag(2)
                .setCallbackProgressTimes(3 * 100)
                .ready();

        FileDownloader.getImpl().start(fileDownloadListener, true);
    }


    public FileDownloadListener getFileDownloadListener() {
        return mFileDownloadListener;
    }


    /**
     * Moves <public Download folder>/<id>.mp4 into the app's private podcasts directory under the
     * same name; for id "42" that is Download/42.mp4 to .../app_podcasts/42.mp4. A failed move is
     * only printed, not reported to the caller.
     */
    public void onDownloadFinish(Podcast podcast) {
        File fromInsts = new File(Environment.getExternalStoragePublicDirectory("Download").getAbsolutePath() + "/" + podcast.id + ".mp4");
        File toInst = new File(mActivity.getApplicationContext().getDir("podcasts", Context.MODE_PRIVATE).getAbsolutePath() + "/" + podcast.id + ".mp4");

        try {
            moveFile(fromInsts, toInst);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void savePodcasToDB(Podcast podcast) {

        // mark cashed
        podcast.isCached = true;
        podcast.save();

        // The registration lasts until saveTrackListToDB has handled the event of every podcast
        // still waiting for its track list.
        if (pendingTrackLists.isEmpty()) {
            // Registering only when the set goes from empty to non-empty keeps a single
            // registration for any number of pending podcasts, and it happens before the request
            // so the handler is subscribed when the answer is posted.
            TiestoBus.getInstance().register(this);
        }
        pendingTrackLists.add(podcast.id);
        // The track list comes back as an OnGettingTrackListForPodcast event, handled by
        // saveTrackListToDB.
        WebData.getTracksByPodcastId(podcast.id);

        // Add to global fields
        savePodcastToGlobal(podcast);

    }

    private void savePodcastToGlobal(Podcast podcast) {
        if (TiestoApp.podcastListAdapterSaved != null) {
            TiestoApp.podcastListAdapterSaved.addPodcast(podcast);
        }

        // The cache map is keyed by podcast id, so saving a podcast already there replaces its
        // container.
        TiestoApp.get(mActivity).getCachedPodcasts().put(podcast.id, new PodcastContainer(podcast));
    }


    /**
     * Saves the track list of a podcast that savePodcasToDB is waiting for (a failed or empty one
     * has none), and unregisters once no podcast is waiting.
     */
    @Subscribe
    public void saveTrackListToDB(OnGettingTrackListForPodcast eventFired) {
        // remove returns false for events about podcasts this object did not request; those are
        // ignored without saving or unregistering.
        if (!pendingTrackLists.remove(eventFired.podcastId)) {
            return;
        }
        if (eventFired.podcastTrackModel != null) {
            LocalDatabase.savePodcastTrackListToDB(eventFired.podcastTrackModel, eventFired.podcastId);
        }
        // The id has already left the set even when no model came back, so one answer ends the
        // wait for that podcast.
        if (pendingTrackLists.isEmpty()) {
            TiestoBus.getInstance().unregister(this);
        }

    }

    public String getPodcastDirectorySize() {
        return getFolderSizeInGb(mActivity.getApplicationContext().getDir("podcasts", Context.MODE_PRIVATE));
    }

    public String getFolderSizeInGb(File f) {
        // Divides by 1024 three times and keeps up to three decimals: 1,610,612,736 bytes gives
        // "1.5", and 0 bytes gives "0".
        DecimalFormat df = new DecimalFormat("##0.###");
        double sizeInGb = getFolderSizeInBytes(f) / 1024.0 / 1024 / 1024;
        return df.format(sizeInGb);
    }

    /**
     * Adds up file lengths recursively through subdirectories; a plain file returns its own
     * length, and a path that does not exist returns 0.
     */
    public long getFolderSizeInBytes(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSizeInBytes(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }


    public void deleteAllSavedPodcasts() {
        LocalDatabase.deleteAllPodcasts();

        // The task listener hears of completion after the database is cleared but before the
        // in-memory flags are reset and the folder is emptied.
        if (mTaskListener != null)
            mTaskListener.onFinish();

        TiestoApp.get(mActivity).setAllPodcastsNotSaved();
        TiestoApp.get(mActivity).cleanPodcastFolder();
    }


    /***
     * Listener that mirrors the download state onto the podcast and the list adapters
     */
    private FileDownloadListener createFileDownloadListener(final Podcast podcast) {
        // Every callback captures the same Podcast, so its isDownloading, downloadImage,
        // downloadProgress and isCached fields track this one download.
        return new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);

                podcast.isDownloading = true;
                podcast.downloadImage = R.drawable.cancel;
                notifyAdapters(podcast);

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                float percent = (float) soFarBytes / totalBytes;
                int currentProgress = (int) (percent * 100);
                // Refreshes only when the whole percentage is a multiple of 6, to limit adapter
                // updates: 1,200 of 10,000 bytes gives 12 and refreshes, 1,300 gives 13 and is
                // skipped.
                if ((currentProgress % 6) == 0) {
                    podcast.downloadProgress = currentProgress;
                    notifyAdapters(podcast);
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                super.retry(task, ex, retryingTimes, soFarBytes);
            }

            @Override
            protected void completed(BaseDownloadTask task) {

                podcast.isDownloading = false;
                podcast.isCached = true;
                podcast.downloadImage = R.drawable.check;
                podcast.save();

                if (TiestoApp.podcastListAdapterSaved != null) {
                    // The saved list gains the podcast only if the shared all-podcasts map already
                    // holds its container; otherwise only the flags and the other adapters change.
                    PodcastContainer podcastContainer = TiestoApp.mapAllPodcasts.get(podcast.id);

                    if (podcastContainer != null) {
                        TiestoApp.mapListSavedPodcasts.put(podcast.id, podcastContainer);
                        TiestoApp.podcastListAdapterSaved.addPodcast(podcastContainer.podcast);
                    }
                }
                // The optional listener hears of completion before the adapters are refreshed.
                if (podcastDownloadListener != null) {
                    podcastDownloadListener.onPodcastDownloadComplete(DOWNLOAD_COMEPLETE, podcast);
                }

                notifyAdapters(podcast);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // A pause resets progress to 0 and restores the save icon, so the row looks as if
                // nothing had been downloaded.
                podcast.isDownloading = false;
                podcast.downloadImage = R.drawable.pc_btn_save;
                podcast.downloadProgress = 0;
                notifyAdapters(podcast);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // As on a pause, the row shows the save icon again.
                podcast.isDownloading = false;
                podcast.downloadImage = R.drawable.pc_btn_save;
                podcast.downloadProgress = 0;
                notifyAdapters(podcast);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }

            // Only the null check on the all-podcasts adapter guards the three calls; the
            // saved-list adapter is not refreshed here.
            void notifyAdapters(Podcast podcast) {
                if (TiestoApp.podcastListAdapterAll != null) {
                    TiestoApp.podcastListAdapterAll.notifyPodcastChange(podcast);
                    TiestoApp.podcastListAdapterPopular.notifyPodcastChange(podcast);
                    TiestoApp.podcastListAdapterFav.notifyPodcastChange(podcast);
                }
            }
        };
    }


    /**
     * Implemented by callers that want download results; completion arrives with
     * DOWNLOAD_COMEPLETE from the listener that createFileDownloadListener builds.
     */
    public interface PodcastDownloadListener {
        public void onPodcastDownloadComplete(int completeStatus, Podcast podcast);

        public void onPodcastDownloadStart(Podcast podcast);
    }

}
