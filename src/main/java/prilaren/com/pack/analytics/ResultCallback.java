package prilaren.com.pack.analytics;

/**
 * Receives the result of a piece of work.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
