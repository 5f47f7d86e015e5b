package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.bitmovin.player.config.URLResource;
import com.bitmovin.player.config.drm.DRMConfiguration;
import com.bitmovin.player.config.labeling.LabelingConfiguration;
import com.bitmovin.player.config.track.SubtitleTrack;
import com.bitmovin.player.config.track.ThumbnailTrack;
import com.bitmovin.player.config.track.Track;
import com.bitmovin.player.config.vr.VRConfiguration;
import com.bitmovin.player.json.SourceItemAdapter;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.gson.annotations.JsonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;

/**
 * One playable source together with its tracks, DRM, poster, VR and codec preferences. The Parcel
 * constructor and writeToParcel must read and write fields in the same order.
 */
@JsonAdapter(SourceItemAdapter.class)
public class SourceItem implements Parcelable {

    protected SourceItem(Parcel in) {
        poster = in.readParcelable(URLResource.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        persistentPoster = in.readByte() != 0;
        // A null type in the parcel leaves the field at its default, which is null because it has
        // no initializer.
        MediaSourceType typeTmp = in.readParcelable(MediaSourceType.class.getClassLoader());
        if (typeTmp != null) {
            this.type = typeTmp;
        }
        progressiveSources = new ArrayList<>();
        in.readTypedList(progressiveSources, ProgressiveSource.CREATOR);
        dashSource = in.readParcelable(DASHSource.class.getClassLoader());
        hlsSource = in.readParcelable(HLSSource.class.getClassLoader());
        smoothSource = in.readParcelable(SmoothSource.class.getClassLoader());
        subtitleTracks = new ArrayList<>();
        in.readTypedList(subtitleTracks, SubtitleTrack.CREATOR);
        thumbnailTrack = in.readParcelable(ThumbnailTrack.class.getClassLoader());

        // The DRM list is written as a count followed by each element; a count of 0 or less leaves
        // the list empty.
        int drmConfigurationSize = in.readInt();
        if (drmConfigurationSize > 0) {
            this.drmConfigurations = new ArrayList<>(drmConfigurationSize);
            for (int i = 0; i < drmConfigurationSize; i++) {
                this.drmConfigurations.add((DRMConfiguration)in.readParcelable(DRMConfiguration.class.getClassLoader()));
            }
        }
        // Labeling configuration is never parcelled, so every restored item gets a fresh default
        // one.
        labelingConfiguration = new LabelingConfiguration();
        this.vrConfiguration = in.readParcelable(VRConfiguration.class.getClassLoader());
        this.videoCodecPriority = in.createStringArray();
        this.audioCodecPriority = in.createStringArray();
    }

    private URLResource poster;
    private String title;
    private String description;
    private boolean persistentPoster = false;
    private MediaSourceType type;
    private List<ProgressiveSource> progressiveSources;
    private DASHSource dashSource;
    private HLSSource hlsSource;
    private SmoothSource smoothSource;
    /**
     * After parcelling, this field is always a non-null list, even if it was empty before.
     */
    private ArrayList<SubtitleTrack> subtitleTracks = new ArrayList<>();
    private ThumbnailTrack thumbnailTrack;
    /**
     * Its getter exposes the live list, so callers can change it directly.
     */
    private ArrayList<DRMConfiguration> drmConfigurations = new ArrayList<>();
    private LabelingConfiguration labelingConfiguration = new LabelingConfiguration();   // ensure non-null
    private VRConfiguration vrConfiguration = new VRConfiguration();    // ensure non-null
    private String[] videoCodecPriority = null;
    private String[] audioCodecPriority = null;

    /**
     * Detects the type from the URL ending, checked in this order: HLS, DASH, progressive, Smooth.
     * The query string is ignored, and the match is case-insensitive. For example, "a.M3U8?x=1"
     * becomes HLS, and "b.ism/Manifest" becomes Smooth.
     */
    public SourceItem(String sourceUrl) {
        Pattern hlsPattern = Pattern.compile("\\.m3u8($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern dashPattern = Pattern.compile("\\.mpd($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern progressivePattern = Pattern.compile("\\.(mp4|webm)($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        // Smooth URLs accept a bare ".ism" or ".ismc", optionally followed by "/Manifest" and a
        // query string.
        Pattern smoothPattern = Pattern.compile("\\.(ism|ismc)($|(/Manifest($|\\?.*$)|\\?.*$))", Pattern.CASE_INSENSITIVE);

        if (hlsPattern.matcher(sourceUrl).find()) {
            type = MediaSourceType.HLS;
            hlsSource = new HLSSource(sourceUrl);
        } else if (dashPattern.matcher(sourceUrl).find()) {
            type = MediaSourceType.DASH;
            dashSource = new DASHSource(sourceUrl);
        } else if (progressivePattern.matcher(sourceUrl).find()) {
            type = MediaSourceType.PROGRESSIVE;
            progressiveSources = new ArrayList<>();
            progressiveSources.add(new ProgressiveSource(sourceUrl));
        } else if (smoothPattern.matcher(sourceUrl).find()) {
            type = MediaSourceType.SMOOTH;
            smoothSource = new SmoothSource(sourceUrl);
        } else {
            // Any other ending, such as ".mkv", is rejected instead of being given a guessed type.
            throw new IllegalArgumentException("Could not detect source type of provided URL: " + sourceUrl);
        }
    }

    public SourceItem(ProgressiveSource progressiveSource) {
        this.type = MediaSourceType.PROGRESSIVE;
        progressiveSources = new ArrayList<>();
        progressiveSources.add(progressiveSource);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list affect this item.
     */
    public SourceItem(List<ProgressiveSource> progressiveSources) {
        this.type = MediaSourceType.PROGRESSIVE;
        this.progressiveSources = progressiveSources;
    }

    /**
     * Sets the matching source field from the type the source reports. A type other than DASH, HLS
     * or SMOOTH leaves every source field null, and a mismatched subclass throws
     * ClassCastException.
     */
    public SourceItem(AdaptiveSource adaptiveSource) {
        this.type = adaptiveSource.getType();

        switch(type) {
            case DASH:
                dashSource = (DASHSource)adaptiveSource;
                break;
            case HLS:
                hlsSource = (HLSSource)adaptiveSource;
                break;
            case SMOOTH:
                smoothSource = (SmoothSource)adaptiveSource;
                break;
        }
    }

    /**
     * Add a {@link Track} to the source. Depending on the type of the track, the corresponding
     * setter/adder method is called.
     *
     * @param track the track
     */
    @Deprecated
    public void addTrack(Track track) {
        // Only subtitle tracks are accepted; any other track is silently ignored.
        if (track instanceof SubtitleTrack) {
            addSubtitleTrack((SubtitleTrack) track);
        }
    }

    /**
     * Add a {@link SubtitleTrack} created from the given URL to the source.
     *
     * @param url Subtitle file to be used
     */
    public SubtitleTrack addSubtitleTrack(String url) {
        return addSubtitleTrack(new SubtitleTrack(null, url, null, false, null));
    }

    /**
     * Add a preparsed {@link SubtitleTrack}.
     *
     * @param subtitleTrack the subtitle track
     * @return the track or null, if the given track is null
     */
    public SubtitleTrack addSubtitleTrack(SubtitleTrack subtitleTrack) {
        // A null track is dropped, so the list never contains null from this path.
        if (subtitleTrack == null) {
            return null;
        }

        subtitleTracks.add(subtitleTrack);
        return subtitleTrack;
    }

    /**
     * Add a {@link SubtitleTrack} with the given label and language and
     * with the default track flag as set by the "default" parameter of this method to the source.
     *
     * @param url Subtitle file to be used
     * @param label Label used to identify the text track in the UI of the player
     * @param language Language of the text track
     * @param isDefault Default track selection flag
     * @param kind Kind property
     */
    public SubtitleTrack addSubtitleTrack(String url, String label, String language, boolean isDefault, String kind) {
        return addSubtitleTrack(url, null, label, language, isDefault, kind);
    }

    /**
     * Create a new SubtitleTrack from the given parameters and add it to the source.
     *
     * @param url Subtitle file to be used
     * @param id Identifier of the track
     * @param label Label used to identify the text track in the UI of the player
     * @param language Language of the text track
     * @param isDefault Default track selection flag
     * @param kind Kind property
     */
    public SubtitleTrack addSubtitleTrack(String url, String id, String label, String language, boolean isDefault, String kind) {
        return addSubtitleTrack(new SubtitleTrack(id, null, url, label, isDefault, language));
    }

    /**
     * Get a list of all added subtitle tracks
     * @return List of subtitle tracks
     */
    public List<SubtitleTrack> getSubtitleTracks() {
        // Returns a copy, so changing the result does not affect this item.
        return new ArrayList<>(subtitleTracks);
    }

    @Deprecated
    public Track addThumbnailTrack(String url) {
        return setThumbnailTrack(url);
    }

    public ThumbnailTrack setThumbnailTrack(ThumbnailTrack thumbnailTrack) {
        this.thumbnailTrack = thumbnailTrack;
        return this.thumbnailTrack;
    }

    public ThumbnailTrack setThumbnailTrack(String url) {
        return setThumbnailTrack(new ThumbnailTrack(url));
    }

    /**
     * The label, language, default flag and kind are ignored; only the URL is used.
     */
    @Deprecated
    public Track addThumbnailTrack(String url, String label, String language, boolean isDefault, String kind) {
        return setThumbnailTrack(url);
    }

    /**
     * Set the poster image of the source.
     *
     * @param posterUrl           URL of the poster image
     * @param persistent          whether the poster is persistent
     */
    public void setPosterImage(String posterUrl, boolean persistent) {
        this.poster = new URLResource(posterUrl);
        this.persistentPoster = persistent;
    }

    public void setPersistentPoster(boolean persistent) {
        this.persistentPoster = persistent;
    }

    /**
     * Remove a {@link Track} from the source.
     *
     * @param track Track to remove
     */
    @Deprecated
    public void removeTrack(Track track) {
        // Removes the first equal subtitle track; other track kinds are ignored.
        if (track instanceof SubtitleTrack) {
            subtitleTracks.remove(track);
        }
    }

    /**
     * Get a list of all added tracks
     * @return List of tracks
     */
    @Deprecated
    public List<Track> getTracks() {
        return new ArrayList<>(subtitleTracks);
    }

    public ThumbnailTrack getThumbnailTrack() {
        return thumbnailTrack;
    }

    public MediaSourceType getType() {
        return type;
    }

    public List<ProgressiveSource> getProgressiveSources() {
        return progressiveSources;
    }

    public DASHSource getDashSource() {
        return dashSource;
    }

    public HLSSource getHlsSource() {
        return hlsSource;
    }

    public SmoothSource getSmoothSource() {
        return smoothSource;
    }

    /**
     * Add a DRM configuration for the source.
     *
     * @param drmConfig ready-built DRM configuration
     */
    public void addDRMConfiguration(DRMConfiguration drmConfig) {
        this.drmConfigurations.add(drmConfig);
    }

    /**
     * Add a DRM configuration for the source.
     * It is set up by using the builder methods of {@link DRMConfiguration.Builder}
     *
     * @param uuid UUID of DRM system
     * @param licenseUrl URL to DRM license server
     * @return Built {@link DRMConfiguration} instance, null if creation failed
     */
    public DRMConfiguration addDRMConfiguration(UUID uuid, String licenseUrl) {
        // Returns null and adds nothing when the DRM scheme is unsupported.
        DRMConfiguration drmConfig = null;
        try {
            drmConfig = new DRMConfiguration.Builder()
                    .licenseUrl(licenseUrl)
                    .uuid(uuid)
                    .build();
            this.drmConfigurations.add(drmConfig);
        } catch (UnsupportedDrmException e) {
            e.printStackTrace();
        }
        return drmConfig;
    }

    public LabelingConfiguration getLabelingConfiguration() {
        return labelingConfiguration;
    }

    public void setLabelingConfiguration(LabelingConfiguration labelingConfiguration) {
        this.labelingConfiguration = labelingConfiguration;
    }

    public ArrayList<DRMConfiguration> getDrmConfigurations() {
        return drmConfigurations;
    }

    /**
     * Get the first DRM configuration of the supplied UUID added to the source.
     *
     * @param uuid UUID of DRM system
     * @return the matching {@link DRMConfiguration}, null if none was added for this UUID
     */
    public DRMConfiguration getDrmConfiguration(UUID uuid) {
        for (DRMConfiguration drmConfiguration : this.drmConfigurations) {
            // Returns the earliest added match. A configuration with a null UUID throws
            // NullPointerException here.
            if (drmConfiguration.getUuid().equals(uuid)) {
                return drmConfiguration;
            }
        }

        return null;
    }

    public VRConfiguration getVrConfiguration() {
        return vrConfiguration;
    }

    public void setVrConfiguration(VRConfiguration vrConfiguration) {
        // Keeps the invariant that the VR configuration is never null, which the field initializer
        // also establishes.
        Validate.notNull(vrConfiguration);
        this.vrConfiguration = vrConfiguration;
    }

    public URLResource getPosterSource() {
        return poster;
    }

    public void setPosterSource(String posterSource) {
        this.poster = new URLResource(posterSource);
    }

    public boolean isPosterPersistent() {
        return persistentPoster;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String[] getVideoCodecPriority() {
        return videoCodecPriority;
    }

    public void setVideoCodecPriority(String[] videoCodecPriority) {
        this.videoCodecPriority = videoCodecPriority;
    }

    public String[] getAudioCodecPriority() {
        return audioCodecPriority;
    }

    public void setAudioCodecPriority(String[] audioCodecPriority) {
        this.audioCodecPriority = audioCodecPriority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(poster, flags);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeByte((byte) (persistentPoster ? 1 : 0));
        dest.writeParcelable(type, flags);
        dest.writeTypedList(progressiveSources);
        dest.writeParcelable(dashSource, flags);
        dest.writeParcelable(hlsSource, flags);
        dest.writeParcelable(smoothSource, flags);
        dest.writeTypedList(subtitleTracks);
        dest.writeParcelable(thumbnailTrack, flags);
        // The null branch still writes a count of 0, so the reader stays aligned with the stream.
        if (drmConfigurations != null) {
            dest.writeInt(drmConfigurations.size());
            for (DRMConfiguration drmConfiguration : drmConfigurations) {
                dest.writeParcelable(drmConfiguration, flags);
            }
        } else {
            dest.writeInt(0);
        }
        dest.writeParcelable(vrConfiguration, flags);
        dest.writeStringArray(videoCodecPriority);
        dest.writeStringArray(audioCodecPriority);
    }

    public static final Creator<SourceItem> CREATOR = new Creator<SourceItem>() {

        @Override
        public SourceItem createFromParcel(Parcel in) {
            return new SourceItem(in);
        }

        @Override
        public SourceItem[] newArray(int size) {
            return new SourceItem[size];
        }
    };
}
