/*
 * Holds a permit: its id, account name and access id, a primary PermitAccess, further accesses
 * keyed by access id, and a set of permit ids. The package-private constructor turns the parceled
 * lists into a map and a set, so duplicates collapse and order is lost. writeToParcel turns them
 * back into the lists that PermitCreator writes. Equality and hashing use the map and set, so list
 * order never affects them.
 */
package com.google.android.gms.auth.firstparty.proximity.data;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Permit implements SafeParcelable {
    public static final PermitCreator CREATOR = new PermitCreator();
    final String accountName;
    final Map<String, PermitAccess> accessMap;
    /**
     * Filled only by writeToParcel just before writing; the constructor leaves this field and
     * permitIdList null.
     */
    List<PermitAccess> permitAccessList;
    final String permitAccessId;
    final String permitId;
    List<String> permitIdList;
    final Set<String> permitIdSet;
    final PermitAccess primaryAccess;
    final int mVersion;

    /**
     * Keys each access by getId(), which is its permitAccessId. Accesses sharing an id collapse and
     * the last one in list order wins, so ids ["a", "a"] give a map of size 1.
     */
    private static Map<String, PermitAccess> indexAccessesById(List<PermitAccess> list) {
        Map<String, PermitAccess> hashMap = new HashMap();
        for (PermitAccess permitAccess : list) {
            hashMap.put(permitAccess.getId(), permitAccess);
        }
        return hashMap;
    }

    /**
     * Both lists must be non-null, because indexAccessesById iterates accessList and new
     * HashSet(ids) reads every element of ids.
     */
    Permit(int version, String permitId, String accountName, String permitAccessId, PermitAccess primaryAccess, List<PermitAccess> accessList, List<String> ids) {
        this(version, permitId, accountName, permitAccessId, primaryAccess, indexAccessesById(accessList), new HashSet(ids));
    }

    private Permit(int version, String permitId, String accountName, String permitAccessId, PermitAccess primaryAccess, Map<String, PermitAccess> map, Set<String> set) {
        this.mVersion = version;
        // The three strings must be non-empty and primaryAccess must be non-null, or Preconditions
        // throws, so a parcel missing any of these cannot build a Permit.
        this.permitId = Preconditions.checkNotEmpty(permitId);
        this.accountName = Preconditions.checkNotEmpty(accountName);
        this.permitAccessId = Preconditions.checkNotEmpty(permitAccessId);
        this.primaryAccess = Preconditions.checkNotNull(primaryAccess);
        // Copying the map and set keeps later changes to the caller's collections out of this
        // permit; a null becomes an empty collection.
        if (map == null) {
            map = new HashMap();
        } else {
            map = new HashMap(map);
        }
        this.accessMap = map;
        if (set == null) {
            set = new HashSet();
        } else {
            set = new HashSet(set);
        }
        this.permitIdSet = set;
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
        if (!(obj instanceof Permit)) {
            return false;
        }
        Permit permit = (Permit) obj;
        // mVersion is not compared, so permits that differ only in version are equal; ids
        // ["b","a"] and ["a","b"] give equal sets.
        if (TextUtils.equals(this.accountName, permit.accountName) && TextUtils.equals(this.permitId, permit.permitId) && TextUtils.equals(this.permitAccessId, permit.permitAccessId) && this.primaryAccess.equals(permit.primaryAccess) && this.permitIdSet.equals(permit.permitIdSet) && this.accessMap.equals(permit.accessMap)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals, starting from 527 (17 times 31), so equal permits
        // hash alike.
        return (((((((((((527 + this.permitId.hashCode()) * 31) + this.accountName.hashCode()) * 31) + this.permitAccessId.hashCode()) * 31) + this.permitIdSet.hashCode()) * 31) + this.primaryAccess.hashCode()) * 31) + this.accessMap.hashCode());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The map and set are flattened into the lists that the creator writes.
        this.permitAccessList = new ArrayList(this.accessMap.values());
        this.permitIdList = new ArrayList(this.permitIdSet);
        // Order matters: writePermit reads only the lists, so it must run after they are refreshed
        // from the current map and set.
        PermitCreator.writePermit(this, out, flags);
    }
}
