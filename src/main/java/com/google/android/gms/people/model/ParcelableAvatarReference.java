/*
 * Converts AvatarReference to and from the SafeParcel format. It writes the source as field 1, the
 * location as field 2 and the version code as field 1000, then reads them back by id up to the
 * header's end offset. Because it rebuilds the object through the constructor, the nonzero-source
 * check also applies to parceled data.
 */
package com.google.android.gms.people.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ParcelableAvatarReference implements Parcelable.Creator<AvatarReference> {
    static void writeAvatarReference(AvatarReference avatarReference, Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, avatarReference.getSource());
        // The version code uses id 1000, which leaves ids 1 and 2 for data fields. The reader
        // matches by id, so writing it between them has no effect.
        SafeParcelWriter.writeInt(dest, 1000, avatarReference.getVersionCode());
        SafeParcelWriter.writeString(dest, 2, avatarReference.getLocation(), false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    @Override
    public AvatarReference createFromParcel(Parcel parcel) {
        String location = null;
        int versionCode = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // This stays 0 when field 1 is missing, so the constructor call below throws instead of
        // returning an object.
        int source = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    source = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Location starts as null, so a parcel without field 2 gives a null location.
                    location = SafeParcelReader.createString(parcel, header);
                    break;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Equality means the fields ended exactly at end. Reading past it raises ParseException.
        if (parcel.dataPosition() == end) {
            return new AvatarReference(versionCode, source, location);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public AvatarReference[] newArray(int size) {
        return new AvatarReference[size];
    }
}
