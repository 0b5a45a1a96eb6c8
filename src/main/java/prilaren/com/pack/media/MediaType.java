package prilaren.com.pack.media;

/**
 * The kind of a media file.
 */
public enum MediaType {
    AUDIO, IMAGE
}
