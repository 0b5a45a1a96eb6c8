package prilaren.com.pack.bean;

/**
 * How an art style is rendered: Init until worked out, then a model or a cartoon kind.
 */
public enum ArtType {
    Init, Model, Cartoon, Cartoon_1, Cartoon_2
}
