/*
 * Immutable reference to an avatar, given by a nonzero source code, a location string and a
 * version code. It is parceled by ParcelableAvatarReference, which both writeToParcel and CREATOR
 * use, so the two sides share a single field layout.
 */
package com.google.android.gms.people.model;

import android.os.Parcel;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public final class AvatarReference implements SafeParcelable {
    /**
     * Android looks up this public static field to rebuild instances from a parcel.
     */
    public static final ParcelableAvatarReference CREATOR = new ParcelableAvatarReference();
    private final int mVersionCode;
    final String location;
    final int source;

    /**
     * A source of 0 fails checkArgument. A parcel without field 1 therefore cannot be read,
     * because the reader's default for source is 0. Location is not checked and may be null.
     */
    AvatarReference(int versionCode, int source, String location) {
        boolean hasSource = true;
        this.mVersionCode = versionCode;
        if (source == 0) {
            hasSource = false;
        }
        Preconditions.checkArgument(hasSource);
        this.source = source;
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLocation() {
        return this.location;
    }

    public int getSource() {
        return this.source;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("source", this.source).add("location", this.location).toString();
    }

    /**
     * The flags argument is passed on, but the writer does not read it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableAvatarReference.writeAvatarReference(this, dest, flags);
    }
}
