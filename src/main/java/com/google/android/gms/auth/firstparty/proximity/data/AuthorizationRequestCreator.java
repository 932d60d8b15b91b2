/*
 * Converts AuthorizationRequest objects to and from a Parcel using the same SafeParcel field
 * layout as the Authorization creator: ids 1 to 4 carry version, permit id, permit access id and
 * data. writeAuthorizationRequest brackets the fields with an object header, and createFromParcel
 * reads tagged fields until the end offset that header recorded.
 */
package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AuthorizationRequestCreator implements Parcelable.Creator<AuthorizationRequest> {
    static void writeAuthorizationRequest(AuthorizationRequest authorizationRequest, Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, authorizationRequest.mVersion);
        SafeParcelWriter.writeString(dest, 2, authorizationRequest.mPermitId, false);
        SafeParcelWriter.writeString(dest, 3, authorizationRequest.mPermitAccessId, false);
        SafeParcelWriter.writeByteArray(dest, 4, authorizationRequest.mData, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    @Override
    public AuthorizationRequest createFromParcel(Parcel parcel) {
        // Each local starts as null or 0 and is passed on unchanged if its field never appears in
        // the parcel.
        byte[] data = null;
        String permitId = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String permitAccessId = null;
        int version = 0;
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
                    // Unknown ids are skipped by their encoded size, so a parcel written with
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }

        }

        // A field whose declared size runs past the object leaves the position beyond end; that
        // case ends in ParseException instead of returning a partly read request.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new AuthorizationRequest(version, permitId, permitAccessId, data);
    }

    @Override
    public AuthorizationRequest[] newArray(int size) {
        return new AuthorizationRequest[size];
    }
}
