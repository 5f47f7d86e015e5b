/*
 * Holds one ContentDownloadManager per content folder in a process-wide singleton and passes
 * start, stop, query and listener calls on to every manager. getManager creates a manager the
 * first time a content's absolute folder is seen. It builds the manager from a cache supplied by
 * CacheProvider, an HTTP data source that uses the user agent, the content's action, track-state
 * and options files, and a status listener that all managers share. Listeners registered here are
 * kept and added to each existing manager and to each manager created later. Aggregate queries sum
 * or concatenate the results of all managers.
 */
package com.bitmovin.player.offline.download;

import com.bitmovin.player.exoplayer.download.ContentDownloadManager;
import com.bitmovin.player.exoplayer.upstream.HttpDataSourceFactory;
import com.bitmovin.player.offline.OfflineContent;
import com.bitmovin.player.offline.OfflineContentUtil;
import com.bitmovin.player.offline.OfflineDeserializers;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineDownloadManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile OfflineDownloadManager instance;

    /**
     * Only the first call's userAgent is used; later calls return the existing instance whatever
     * argument they pass.
     */
    public static OfflineDownloadManager getInstance(String userAgent) {
        if (instance == null) {
            synchronized (OfflineDownloadManager.class) {
                if (instance == null) {
                    instance = new OfflineDownloadManager(userAgent);
                }
            }
        }
        return instance;
    }

    private String userAgent;
    /**
     * Kept so createManager can attach every listener registered so far to managers created later.
     */
    private Set<DownloadManager.Listener> listeners;

    private ContentDownloadManager.StatusListener statusListener = new ContentDownloadManager.StatusListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onStatusChanged(ContentDownloadManager manager) {

            // once every content manager has finished, all of them are started again
            boolean isFinished = true;
            // The loop stops at the first unfinished manager. With no managers, isFinished stays
            // true, but the restart loop below then has nothing to start.
            for (ContentDownloadManager contentManager : contentManagers.values()) {
                isFinished = contentManager.isFinished();
                if (!isFinished) {
                    break;
                }
            }

            // Example: with two managers that both report finished, both get start(); if either is
            // unfinished, neither is restarted.
            if (isFinished) {
                for (ContentDownloadManager contentManager: contentManagers.values()) {
                    contentManager.start();
                }
            }
        }
    };

    /**
     * Keyed by the absolute content folder, so lookups for the same content with relative or
     * absolute paths reach one manager.
     */
    private Map<File, ContentDownloadManager> contentManagers = new HashMap<>();

    private OfflineDownloadManager(String userAgent) {
        this.userAgent = userAgent;
        this.listeners = new HashSet<>();
    }

    /**
     * Stops all downloads.
     *
     */
    public void stopAllDownloads() {
        for (DownloadManager manager : contentManagers.values()) {
            manager.stopDownloads();
        }
    }

    /**
     * Stops all download for given offline content.
     *
     * @param content if null then all downloads will be stopped
     */
    public void stopDownloads(OfflineContent content) {
        if (content == null) {
            stopAllDownloads();
            return;
        }
        // getManager creates a manager when none exists yet, so stopping content that was never
        // seen registers a new manager for it.
        DownloadManager manager = getManager(content);
        if (manager != null) {
            manager.stopDownloads();
        }
    }

    /**
     * Starts all downloads.
     */
    public void startAllDownloads() {
        for (DownloadManager manager : contentManagers.values()) {
            manager.startDownloads();
        }
    }

    /**
     * Starts all downloads for given offline content.
     *
     * @param content if null then all downloads will be started
     */
    public void startDownloads(OfflineContent content) {
        if (content == null) {
            startAllDownloads();
            return;
        }
        DownloadManager manager = getManager(content);
        if (manager != null) {
            manager.startDownloads();
        }
    }

    /**
     * Returns whether every content download manager is idle.
     *
     * @return True if all managers are idle.
     */
    public boolean isIdle() {
        // With no managers, the loop is skipped and the result is true.
        for (DownloadManager manager : contentManagers.values()) {
            if (!manager.isIdle()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the summed download count of all content download managers.
     *
     * @return The summed download count.
     */
    public int getDownloadCount() {
        // Returns 0 when no managers exist.
        int count = 0;
        for (DownloadManager manager : contentManagers.values()) {
            count += manager.getDownloadCount();
        }
        return count;
    }

    /**
     * Returns the summed completed task count of all content download managers.
     */
    public int getTaskCount() {
        int count = 0;
        for (ContentDownloadManager contentManager : contentManagers.values()) {
            // Counts only completed tasks, unlike getDownloadCount, which sums the managers'
            // download counts.
            count += contentManager.getCompletedTaskCount();
        }
        return count;
    }

    /**
     * Returns the states of all current tasks.
     *
     * @return The states of all current tasks. Can not be null.
     */
    public DownloadManager.TaskState[] getAllTaskStates() {
        // States are concatenated in HashMap iteration order, which is unspecified. The result is
        // an empty array when there are no managers.
        List<DownloadManager.TaskState> stateList = new ArrayList<>();
        for (DownloadManager manager : contentManagers.values()) {
            stateList.addAll(Arrays.asList(manager.getAllTaskStates()));
        }
        return stateList.toArray(new DownloadManager.TaskState[stateList.size()]);
    }

    public ContentDownloadManager getManager(OfflineContent content) {
        File file = getFile(content);
        // Creation stores the manager under the same getFile key, so the following get returns the
        // new manager.
        if (!contentManagers.containsKey(file)) {
            createManager(content);
        }
        return contentManagers.get(file);
    }

    public void addListener(DownloadManager.Listener listener) {
        listeners.add(listener);
        // Existing managers get the listener now; managers created later get it from the listeners
        // set in createManager.
        addListenerToAll(listener);
    }

    public void removeListener(DownloadManager.Listener listener) {
        listeners.remove(listener);
        removeListenerFromAll(listener);
    }

    private void createManager(OfflineContent content) {
        // Each content gets the cache for its own cache folder.
        SimpleCache cache = CacheProvider.getInstance().getCache(OfflineContentUtil.getCacheFolder(content));
        DownloaderConstructorHelper constructorHelper = new DownloaderConstructorHelper(cache,
                new HttpDataSourceFactory(userAgent, null));

        ContentDownloadManager contentManager = new ContentDownloadManager(constructorHelper,
                OfflineContentUtil.getActionFile(content),
                OfflineContentUtil.getTrackStateFile(content),
                OfflineContentUtil.getOptionsFile(content),
                OfflineDeserializers.DESERIALIZERS);

        // All managers share one status listener, so any status change triggers the check over all
        // managers.
        contentManager.setStatusListener(statusListener);

        // Uses the same getFile key that getManager looks up.
        contentManagers.put(getFile(content), contentManager);

        for (DownloadManager.Listener listener : listeners) {
            contentManager.addListener(listener);
        }
    }

    private void addListenerToAll(DownloadManager.Listener listener) {
        for (DownloadManager manager : contentManagers.values()) {
            manager.addListener(listener);
        }
    }

    private void removeListenerFromAll(DownloadManager.Listener listener) {
        for (DownloadManager manager : contentManagers.values()) {
            manager.removeListener(listener);
        }
    }

    private static File getFile(OfflineContent content) {
        // Making the path absolute is what makes map keys independent of how the folder path was
        // written.
        return new File(OfflineContentUtil.getContentFolderPath(content)).getAbsoluteFile();
    }

}
