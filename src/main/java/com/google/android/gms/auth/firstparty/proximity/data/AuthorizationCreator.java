/*
 * Converts Authorization objects to and from a Parcel in the SafeParcel layout. writeAuthorization
 * writes an object header, then four tagged fields, and createFromParcel reads those tags back
 * until the end offset recorded in the header. Field ids 1 to 4 (version, permit id, permit access
 * id, data) must match on both sides, because the reader picks each value only by its id.
 */
package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AuthorizationCreator implements Parcelable.Creator<Authorization> {
    static void writeAuthorization(Authorization authorization, Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, authorization.mVersion);
        SafeParcelWriter.writeString(dest, 2, authorization.mPermitId, false);
        SafeParcelWriter.writeString(dest, 3, authorization.mPermitAccessId, false);
        SafeParcelWriter.writeByteArray(dest, 4, authorization.mData, false);
        // Writes the object's total length back into the header at headerStart; the reader uses
        // this length to find where the object ends.
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    @Override
    public Authorization createFromParcel(Parcel parcel) {
        byte[] data = null;
        String permitId = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String permitAccessId = null;
        int version = 0;
        // Fields may come in any order and any may be missing; a missing field keeps its default
        // of null or 0, and a repeated id keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    permitId = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    permitAccessId = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    data = SafeParcelReader.createByteArray(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }

        }

        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new Authorization(version, permitId, permitAccessId, data);
    }

    @Override
    public Authorization[] newArray(int size) {
        return new Authorization[size];
    }
}
