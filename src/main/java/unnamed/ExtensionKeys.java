package unnamed;

/**
 * Holds the two aoq keys that LogRecordConverter.getExtra reads from a record's extras.
 */
public final class ExtensionKeys {
  public static final aoq accountKey = new aoq("account_android", String.class, false, false);
  public static final aoq celMetadataKey = new aoq("cel_metadata", CelMetadata.class, false, false);
}
