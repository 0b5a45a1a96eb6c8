/*
 * setAnimation reads the frame list from assets once. play then starts a chain in which each
 * nextFrame decodes the next image, recycles the one before it, redraws, and posts itself again
 * after FRAME_MS. The same runnable is used each time. Without loop the chain stops after the last
 * frame, which stays on screen. Detaching from the window removes the pending step.
 */
package prilaren.com.pack.view.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Plays a frame animation from an assets folder: the folder's first frameCount images in name
 * order, at 25 frames per second, stretched over the view, once or in a loop.
 */
public class AnimationHelper extends View {
    private static final long FRAME_MS = 40;
    private String[] frames = new String[0];
    private String dir;
    private boolean loop;
    /**
     * Starting at -1 lets the first nextFrame step land on frame 0.
     */
    private int index = -1;
    private Bitmap frame;
    private final Rect dst = new Rect();
    /**
     * A single runnable instance is kept so that removeCallbacks can find and cancel the pending
     * step.
     */
    private final Runnable next = this::nextFrame;

    public AnimationHelper(Context context) {
        super(context);
    }

    public void setAnimation(String assetDir, int frameCount, boolean loop) {
        this.dir = assetDir;
        this.loop = loop;
        try {
            String[] names = getContext().getAssets().list(assetDir);
            names = names == null ? new String[0] : names;
            // This is plain string order, so "f10.png" sorts before "f2.png".
            Arrays.sort(names);
            // A frameCount larger than the folder is cut down to the number of files found.
            frames = Arrays.copyOf(names, Math.min(frameCount, names.length));
        } catch (IOException e) {
            frames = new String[0];
        }
    }

    public void play() {
        // Cancels any step already posted, so a second play restarts the chain rather than running
        // two at once.
        removeCallbacks(next);
        index = -1;
        nextFrame();
    }

    private void nextFrame() {
        if (frames.length == 0) {
            return;
        }
        index++;
        if (index >= frames.length) {
            if (!loop) {
                return;
            }
            index = 0;
        }
        try (InputStream in = getContext().getAssets().open(dir + "/" + frames[index])) {
            Bitmap old = frame;
            // decodeStream returns null for an image it cannot decode, in which case onDraw draws
            // nothing.
            frame = BitmapFactory.decodeStream(in);
            if (old != null) {
                old.recycle();
            }
        } catch (IOException e) {
            // A frame that fails to open ends the chain, because the next step is not posted.
            return;
        }
        invalidate();
        postDelayed(next, FRAME_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(next);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            // The frame is stretched over the whole view, whatever its aspect ratio.
            dst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frame, null, dst, null);
        }
    }
}
