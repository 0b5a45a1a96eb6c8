package prilaren.com.pack.view;

import android.content.Context;
import android.view.View;

/**
 * A movable sticker on the canvas.
 */
public class StickerView extends View {

    public StickerView(Context context) {
        super(context);
    }
}
