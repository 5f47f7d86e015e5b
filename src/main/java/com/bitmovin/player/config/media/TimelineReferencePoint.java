/*
 * Enumerates two reference points, START and END, and writes a constant to a Parcel as its ordinal
 * int.
 */
package com.bitmovin.player.config.media;

import android.os.Parcel;
import android.os.Parcelable;

public enum TimelineReferencePoint implements Parcelable {
    START,
    END;

    public static final Parcelable.Creator<TimelineReferencePoint> CREATOR = new Parcelable.Creator<TimelineReferencePoint>() {
        public TimelineReferencePoint createFromParcel(Parcel in) {
            // Maps the read int back by ordinal, so 0 gives START and 1 gives END. Reordering the
            // constants would swap what stored parcels decode to.
            return TimelineReferencePoint.values()[in.readInt()];
        }

        public TimelineReferencePoint[] newArray(int size) {
            return new TimelineReferencePoint[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
