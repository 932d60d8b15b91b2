package unnamed;

import java.util.ArrayList;

/** Stand-in for the protobuf-lite runtime's list of a repeated string field (package names). */
public final class PackageNameList extends ArrayList<String> {
}
