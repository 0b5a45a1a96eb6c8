package prilaren.com.pack.interactive;

/**
 * An interactive tutorial.
 */
public class Interactive {
}
