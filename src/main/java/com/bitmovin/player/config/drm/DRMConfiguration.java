/*
 * Describes one DRM system for a source: its UUID, its license URL and the HTTP headers for
 * license requests. The Builder is the only public way to create one. It accepts only the Widevine
 * and PlayReady UUIDs, and for Widevine it returns the WidevineConfiguration subclass. Parcelling
 * writes the UUID as two longs, then the URL, then the header map, and the Parcel constructor
 * reads them back in that order.
 */
package com.bitmovin.player.config.drm;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One DRM system of a source: its UUID, license server and the headers of license requests.
 */
public class DRMConfiguration implements Parcelable {

    private UUID uuid;
    private String licenseUrl;
    /**
     * Starts as an empty HashMap, so callers can add headers through the getter without any setup.
     * setHttpHeaders replaces the map itself rather than copying entries into it.
     */
    private Map<String, String> httpHeaders = new HashMap<>();

    protected DRMConfiguration(UUID uuid, String licenseUrl) {
        this.uuid = uuid;
        this.licenseUrl = licenseUrl;
    }

    protected DRMConfiguration(Parcel in) {
        // Java evaluates arguments left to right, so the first long read becomes the most
        // significant bits, matching the write order in writeToParcel.
        uuid = new UUID(in.readLong(), in.readLong());
        // PlayReady keeps its UUID constant, as the Widevine configuration does.
        if (C.PLAYREADY_UUID.equals(uuid)) {
            // equals has already matched here, so this line only swaps in the shared constant
            // instance. After it, an identity comparison (==) with C.PLAYREADY_UUID also holds.
            uuid = C.PLAYREADY_UUID;
        }
        licenseUrl = in.readString();
        // Fills the map created by the field initializer instead of creating a new one. Each key
        // and value is read with the String class loader.
        in.readMap(httpHeaders, String.class.getClassLoader());
    }

    public UUID getUuid() {
        return uuid;
    }

    /**
     * Subclasses for one DRM system restore their system's UUID constant after parcelling.
     */
    protected void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uuid.getMostSignificantBits());
        dest.writeLong(uuid.getLeastSignificantBits());
        dest.writeString(licenseUrl);
        dest.writeMap(httpHeaders);
    }

    public static final Creator<DRMConfiguration> CREATOR = new Creator<DRMConfiguration>() {
        @Override
        public DRMConfiguration createFromParcel(Parcel in) {
            return new DRMConfiguration(in);
        }

        @Override
        public DRMConfiguration[] newArray(int size) {
            return new DRMConfiguration[size];
        }
    };

    /**
     * Collects a UUID and a license URL, then build() picks the configuration type from the UUID.
     * Both values start as null.
     */
    public static class Builder {
        private UUID uuid;
        private String licenseUrl;

        public Builder uuid(UUID uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder licenseUrl(String licenseUrl) {
            this.licenseUrl = licenseUrl;
            return this;
        }

        /**
         * Widevine and PlayReady are supported; their configurations keep the UUID constants.
         *
         * @throws UnsupportedDrmException for any other DRM system
         */
        public DRMConfiguration build() throws UnsupportedDrmException {
            // Widevine gets its subclass, so parcelling later goes through WidevineConfiguration's
            // CREATOR. A null uuid matches neither check and falls through to the exception.
            if (WidevineConfiguration.UUID.equals(uuid)) {
                return new WidevineConfiguration(licenseUrl);
            }
            if (C.PLAYREADY_UUID.equals(uuid)) {
                // PlayReady uses the base class, with the library constant passed in rather than
                // the caller's equal UUID object.
                return new DRMConfiguration(C.PLAYREADY_UUID, licenseUrl);
            }
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
    }
}
