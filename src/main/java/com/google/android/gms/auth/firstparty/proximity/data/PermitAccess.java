/*
 * Holds one access of a permit: the permit id, its own access id, a version and an opaque byte
 * payload. It compares by value and is written through PermitAccessCreator.
 */
package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.Arrays;

public class PermitAccess implements SafeParcelable {
    public static final PermitAccessCreator CREATOR = new PermitAccessCreator();
    final byte[] mData;
    final int mVersion;
    final String permitAccessId;
    final String permitId;

    /**
     * Both ids must be non-empty and data must be non-null, so every instance has these set,
     * including one read from a parcel.
     */
    PermitAccess(int version, String permitId, String permitAccessId, byte[] data) {
        this.mVersion = version;
        this.permitId = Preconditions.checkNotEmpty(permitId);
        this.permitAccessId = Preconditions.checkNotEmpty(permitAccessId);
        this.mData = Preconditions.checkNotNull(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PermitAccess)) {
            return false;
        }
        PermitAccess permitAccess = (PermitAccess) obj;
        // Payloads are compared by content through Arrays.equals; mVersion is ignored, so two
        // accesses that differ only in version are equal.
        if (TextUtils.equals(this.permitId, permitAccess.permitId) && TextUtils.equals(this.permitAccessId, permitAccess.permitAccessId) && Arrays.equals(this.mData, permitAccess.mData)) {
            return true;
        }
        return false;
    }

    /**
     * Returns permitAccessId, which tells apart the accesses of one permit. Permit keys its access
     * map by this value.
     */
    public String getId() {
        return this.permitAccessId;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, using Arrays.hashCode over the payload content,
        // so equal accesses hash alike.
        return (((((this.permitId.hashCode() + 527) * 31) + this.permitAccessId.hashCode()) * 31) + Arrays.hashCode(this.mData));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        PermitAccessCreator.writePermitAccess(this, out, flags);
    }
}
