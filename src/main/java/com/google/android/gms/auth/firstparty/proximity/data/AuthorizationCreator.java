package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Reads and writes Authorization as a SafeParcelable. Field numbers 1 to 4 are shared by writer
 * and reader, so a number must never change on one side only.
 */
public class AuthorizationCreator implements Parcelable.Creator<Authorization> {
    static void writeAuthorization(Authorization authorization, Parcel dest, int flags) {
        // The returned header offset must be passed to finishObjectHeader, which fills in the
        // object's length there.
        int size = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, authorization.mVersion);
        SafeParcelWriter.writeString(dest, 2, authorization.mPermitId, false);
        SafeParcelWriter.writeString(dest, 3, authorization.mPermitAccessId, false);
        SafeParcelWriter.writeByteArray(dest, 4, authorization.mData, false);
        SafeParcelWriter.finishObjectHeader(dest, size);
    }

    @Override
    public Authorization createFromParcel(Parcel parcel) {
        byte[] mData = null;
        String mPermitId = null;
        int mVersion;
        int size = SafeParcelReader.validateObjectHeader(parcel);
        String mPermitAccessId = null;
        int version = 0;
        // Fields may come in any order. A missing field keeps its default (version 0, the rest
        // null), and unknown ids are skipped so parcels with extra fields still read.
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

        // The loop stops at or past the declared end, so a different position means a field ran
        // beyond the object's length.
        if (parcel.dataPosition() != size) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + size, parcel);
        }
        return new Authorization(mVersion, mPermitId, mPermitAccessId, mData);
    }

    @Override
    public Authorization[] newArray(int size) {
        return new Authorization[size];
    }
}
