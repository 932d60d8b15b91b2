package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AuthorizationRequestCreator implements Parcelable.Creator<AuthorizationRequest> {
    /**
     * Field numbers must match createFromParcel below, since the reader dispatches on them and not
     * on order.
     */
    static void writeAuthorizationRequest(AuthorizationRequest authorizationRequest, Parcel dest, int flags) {
        // Keep this offset for finishObjectHeader, which writes the total length back into the
        // header.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, authorizationRequest.mVersion);
        SafeParcelWriter.writeString(dest, 2, authorizationRequest.mPermitId, false);
        SafeParcelWriter.writeString(dest, 3, authorizationRequest.mPermitAccessId, false);
        SafeParcelWriter.writeByteArray(dest, 4, authorizationRequest.mData, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }

    @Override
    public AuthorizationRequest createFromParcel(Parcel parcel) {
        byte[] mData = null;
        String mPermitId = null;
        int mVersion;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        String mPermitAccessId = null;
        int version = 0;
        // Absent fields stay at their defaults: version 0, strings and data null. Ids outside 1 to
        // 4 are skipped, so a writer that adds fields stays readable.
        while (parcel.dataPosition() < size) {
            int currentSize = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(currentSize)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, currentSize);
                    break;
                case 2:
                    mPermitId = SafeParcelReader.createString(parcel, currentSize);
                    break;
                case 3:
                    mPermitAccessId = SafeParcelReader.createString(parcel, currentSize);
                    break;
                case 4:
                    mData = SafeParcelReader.createByteArray(parcel, currentSize);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, currentSize);
                    break;
            }

        }
        mVersion = version;

        // Reaching any position other than the declared end means a field overran the object, so
        // the parcel is rejected.
        if (parcel.dataPosition() != size) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + size, parcel);
        }
        return new AuthorizationRequest(mVersion, mPermitId, mPermitAccessId, mData);
    }

    @Override
    public AuthorizationRequest[] newArray(int size) {
        return new AuthorizationRequest[size];
    }
}
