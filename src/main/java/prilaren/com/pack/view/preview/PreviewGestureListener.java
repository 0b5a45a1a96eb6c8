package prilaren.com.pack.view.preview;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Taps on the full-screen preview: a double tap zooms in and out (PhotoView's own rule), a
 * single tap closes the preview popup.
 */
public class PreviewGestureListener extends DefaultOnDoubleTapListener {
    private final Activity activity;
    private final PopupWindow popupWindow;

    public PreviewGestureListener(PhotoViewAttacher attacher, Activity activity, PopupWindow popupWindow) {
        super(attacher);
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (popupWindow.isShowing() && !activity.isFinishing()) {
            popupWindow.dismiss();
        }
        return true;
    }
}
