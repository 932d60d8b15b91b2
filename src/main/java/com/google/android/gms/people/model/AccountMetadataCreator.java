/*
 * Converts AccountMetadata to and from the SafeParcel format. writeAccountMetadata writes an
 * object header and then five numbered fields: the version code and four boolean flags.
 * createFromParcel reads fields by id until it reaches the header's end offset, so ids 1 to 5 must
 * mean the same field on both sides. Fields absent from the parcel keep their defaults of false or
 * 0.
 */
package com.google.android.gms.people.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AccountMetadataCreator implements Parcelable.Creator<AccountMetadata> {
    static void writeAccountMetadata(AccountMetadata accountMetadata, Parcel dest, int flags) {
        // The position returned here is passed to finishObjectHeader, which closes the object so
        // that the reader's end offset covers exactly these five fields.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, accountMetadata.mVersionCode);
        SafeParcelWriter.writeBoolean(dest, 2, accountMetadata.isPlusEnabled);
        SafeParcelWriter.writeBoolean(dest, 3, accountMetadata.isSyncEnabled);
        SafeParcelWriter.writeBoolean(dest, 4, accountMetadata.isPagePeriodicSyncEnabled);
        SafeParcelWriter.writeBoolean(dest, 5, accountMetadata.isPageTickleSyncEnabled);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }

    @Override
    public AccountMetadata createFromParcel(Parcel parcel) {
        boolean isPagePeriodicSyncEnabled = false;
        int versionCode = 0;
        // The returned end offset bounds the loop below. Reading stops there even if the parcel
        // holds more data after this object.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean isSyncEnabled = false;
        boolean isPlusEnabled = false;
        boolean isPageTickleSyncEnabled = false;
        // Each field carries its own id, so the order of fields in the parcel does not matter. For
        // example, a parcel holding only field 3 set to true yields isSyncEnabled true and every
        // other value false.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    isPlusEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    isSyncEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    isPagePeriodicSyncEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    isPageTickleSyncEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets a parcel that carries extra fields still parse,
                    // rather than failing on them.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // If the last field read past end, the position is beyond it and a ParseException is
        // thrown instead of returning a half-read object.
        if (parcel.dataPosition() == end) {
            return new AccountMetadata(versionCode, isPlusEnabled, isSyncEnabled, isPagePeriodicSyncEnabled, isPageTickleSyncEnabled);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public AccountMetadata[] newArray(int size) {
        return new AccountMetadata[size];
    }
}
