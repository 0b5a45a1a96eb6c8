package prilaren.com.pack.adapter;

/**
 * The texture fills of text, listed like the gradient fills.
 */
public class TextTextureListAdapter extends FillGradientListAdapter {
}
