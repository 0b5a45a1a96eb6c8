package prilaren.com.pack.view.ruler;

/**
 * Hears the ruler: the value under its centre mark changed, and the finger went down or up.
 */
public interface RulerListener {
    void onSelected(String value);

    void onTouchChanged(boolean isTouch);
}
