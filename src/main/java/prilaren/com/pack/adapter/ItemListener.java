package prilaren.com.pack.adapter;

/**
 * Told which item of a list was tapped.
 */
public interface ItemListener<T> {
    void onItemClick(T item);
}
