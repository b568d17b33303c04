package unnamed;

/** What kind of key material a serialized key holds. */
public enum KeyMaterialType {
    SYMMETRIC
}
