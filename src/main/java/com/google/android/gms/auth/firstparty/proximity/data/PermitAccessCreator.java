/*
 * Writes a PermitAccess to a Parcel and reads it back in the SafeParcel layout: an object header
 * that holds the total length, then tagged fields 1 version, 2 permit id, 3 permit access id and 4
 * data. PermitCreator uses this creator both for the primary access and for each element of the
 * access list.
 */
package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class PermitAccessCreator implements Parcelable.Creator<PermitAccess> {
    static void writePermitAccess(PermitAccess permitAccess, Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, permitAccess.mVersion);
        SafeParcelWriter.writeString(dest, 2, permitAccess.permitId, false);
        SafeParcelWriter.writeString(dest, 3, permitAccess.permitAccessId, false);
        SafeParcelWriter.writeByteArray(dest, 4, permitAccess.mData, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    @Override
    public PermitAccess createFromParcel(Parcel parcel) {
        // A field absent from the parcel stays null here, and the PermitAccess constructor then
        // rejects it, so parcels must carry fields 2 to 4.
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
                    // Skipping unknown ids by their size lets parcels with extra field ids still
                    // parse.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }

        }

        // Reading past end means a field's declared size overran the object's length, so the parse
        // is refused.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new PermitAccess(version, permitId, permitAccessId, data);
    }

    @Override
    public PermitAccess[] newArray(int size) {
        return new PermitAccess[size];
    }
}
