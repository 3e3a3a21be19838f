package app.metadata;

/** A value read from a media file's metadata. */
public interface MetadataEntry {
}
