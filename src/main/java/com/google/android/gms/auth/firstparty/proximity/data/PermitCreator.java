/*
 * Serializes a Permit into SafeParcel fields and rebuilds it from them. writePermit writes scalar
 * fields 1, 2, 3 and 5, the primary access as nested object 6, the access list as typed list 7 and
 * the permit id list as string list 8; PermitAccessCreator lays out each nested access.
 * createFromParcel collects these fields by id into locals and passes the two lists to the Permit
 * constructor, which turns them into its map and set.
 */
package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.ArrayList;

public class PermitCreator implements Parcelable.Creator<Permit> {
    /**
     * Reads permitAccessList and permitIdList, which only Permit.writeToParcel fills, so that
     * method must run first to set them.
     */
    static void writePermit(Permit permit, Parcel out, int flags) {
        // This holds the header offset that finishObjectHeader needs to write
        // the length.
        int headerStart = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, permit.mVersion);
        SafeParcelWriter.writeString(out, 2, permit.permitId, false);
        SafeParcelWriter.writeString(out, 3, permit.accountName, false);
        SafeParcelWriter.writeString(out, 5, permit.permitAccessId, false);
        SafeParcelWriter.writeParcelable(out, 6, permit.primaryAccess, flags, false);
        SafeParcelWriter.writeTypedList(out, 7, permit.permitAccessList, false);
        SafeParcelWriter.writeStringList(out, 8, permit.permitIdList, false);
        SafeParcelWriter.finishObjectHeader(out, headerStart);
    }

    @Override
    public Permit createFromParcel(Parcel parcel) {
        ArrayList<String> ids = null;
        int version = 0;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PermitAccess permitAccess = null;
        String permitAccessId = null;
        String accountName = null;
        String permitId = null;
        ArrayList accessList = null;
        // Each case continues the loop; a repeated field id overwrites the earlier value, and a
        // missing field leaves its local null or 0.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    permitId = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    accountName = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    permitAccessId = SafeParcelReader.createString(parcel, header);
                    continue;
                case 6:
                    permitAccess = SafeParcelReader.createParcelable(parcel, header, PermitAccess.CREATOR);
                    continue;
                case 7:
                    // Each element is read with PermitAccessCreator, so one invalid nested access
                    // makes the whole permit fail.
                    accessList = SafeParcelReader.createTypedList(parcel, header, PermitAccess.CREATOR);
                    continue;
                case 8:
                    ids = SafeParcelReader.createStringList(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // A permit is built only when reading stops exactly at end; fields 7 and 8 must be
        // present, because the Permit constructor dereferences both lists.
        if (parcel.dataPosition() == end) {
            return new Permit(version, permitId, accountName, permitAccessId, permitAccess, accessList, ids);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    @Override
    public Permit[] newArray(int size) {
        return new Permit[size];
    }
}
