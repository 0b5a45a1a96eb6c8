/*
 * Builds a colour-picker dialog in code from a vertical layout that holds a PickerView, a preview
 * row and Cancel/OK buttons. The PickerView keeps the colour as an HSV array plus an alpha. Each
 * touch on it updates one of them, redraws, refreshes the preview through showColor and passes the
 * colour to onColorChanged. The finished flag lets either the confirm pair or the cancel pair of
 * listener methods run, but not both. Builder and ColorPickerBuilder collect the options and call
 * the package-private constructor.
 */
package prilaren.com.pack.view.ColorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * An HSV colour picker: a saturation/value square, a hue bar and (optionally) an alpha bar, with
 * a preview (and optionally the hex code) and Cancel / OK buttons. Every change reaches
 * {@link ColorChangeListener#onColorChanged}; OK confirms, Cancel (or back) cancels.
 */
public class ColorPickerDialog extends Dialog {
    private final ColorChangeListener listener;
    private final PickerView picker;
    private final View preview;
    private final TextView hex;
    /**
     * Set by OK before the callbacks and by the first cancel, so the cancel listener reports
     * nothing after OK and reports only once.
     */
    private boolean finished;

    /**
     * The screens implement one of two forms: onColorConfirmed / onColorCancelled or
     * onColorSelected / onColorCanceled; the dialog calls both.
     */
    public interface ColorChangeListener {
        void onColorChanged(int color);

        default void onColorConfirmed(int color) {
        }

        default void onColorSelected(int color) {
        }

        default void onColorCancelled(int color) {
        }

        default void onColorCanceled(int color) {
        }
    }

    ColorPickerDialog(Context context, int color, boolean showAlpha, boolean showHex, ColorChangeListener listener) {
        super(context);
        this.listener = listener;
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFF2B2B2B);
        picker = new PickerView(context, color, showAlpha);
        // The picker is 30 dp taller with the alpha bar, which is one more bar (20 dp) plus its
        // gap (10 dp) in PickerView's layout.
        root.addView(picker, new LinearLayout.LayoutParams((int) (260 * dp), (int) ((showAlpha ? 320 : 290) * dp)));
        LinearLayout row = new LinearLayout(context);
        preview = new View(context);
        row.addView(preview, new LinearLayout.LayoutParams((int) (32 * dp), (int) (32 * dp)));
        hex = new TextView(context);
        hex.setTextColor(Color.WHITE);
        hex.setPadding(pad, 0, 0, 0);
        hex.setVisibility(showHex ? View.VISIBLE : View.GONE);
        row.addView(hex);
        root.addView(row);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancel());
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            finished = true;
            if (listener != null) {
                // Reads the picker colour at the moment OK is pressed; earlier changes have
                // already gone out through onColorChanged.
                listener.onColorConfirmed(picker.color());
                listener.onColorSelected(picker.color());
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
        // Runs for the Cancel button and for back, both of which cancel the dialog rather than
        // only dismissing it.
        setOnCancelListener(d -> {
            if (!finished && listener != null) {
                finished = true;
                listener.onColorCancelled(picker.color());
                listener.onColorCanceled(picker.color());
            }
        });
        // Fills the preview and the hex text from the starting colour before any touch.
        showColor();
    }

    private void showColor() {
        int c = picker.color();
        preview.setBackgroundColor(c);
        // %08X prints alpha first, so opaque red shows as #FFFF0000.
        hex.setText(String.format(Locale.US, "#%08X", c));
    }

    public static class Builder {
        private final Context context;
        private final int color;
        private boolean showAlpha;
        private boolean showHex;
        private ColorChangeListener listener;

        public Builder(Context context, int color) {
            this.context = context;
            this.color = color;
        }

        public Builder setShowAlpha(boolean showAlpha) {
            this.showAlpha = showAlpha;
            return this;
        }

        public Builder setShowHex(boolean showHex) {
            this.showHex = showHex;
            return this;
        }

        public Builder setListener(ColorChangeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Unset options default to no alpha bar, no hex text and no listener.
         */
        public ColorPickerDialog create() {
            return new ColorPickerDialog(context, color, showAlpha, showHex, listener);
        }
    }

    /** The same builder under the names the text editor uses. */
    public static class ColorPickerBuilder extends Builder {

        public ColorPickerBuilder(Context context, int color) {
            super(context, color);
        }

        public ColorPickerBuilder setAlphaEnabled(boolean enabled) {
            setShowAlpha(enabled);
            return this;
        }

        public ColorPickerBuilder setHexEnabled(boolean enabled) {
            setShowHex(enabled);
            return this;
        }

        public ColorPickerBuilder setChangeListener(ColorChangeListener listener) {
            setListener(listener);
            return this;
        }

        public ColorPickerDialog build() {
            return create();
        }
    }

    /** Saturation/value square on top, then the hue bar, then the alpha bar. */
    private class PickerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Hue 0..360 and saturation and value 0..1, in the layout Color.colorToHSV fills.
         */
        private final float[] hsv = new float[3];
        private final boolean showAlpha;
        private final float barH;
        private final float gap;
        private int alpha;
        /** 0: square, 1: hue bar, 2: alpha bar. */
        private int dragging;

        PickerView(Context context, int color, boolean showAlpha) {
            super(context);
            this.showAlpha = showAlpha;
            Color.colorToHSV(color, hsv);
            // Without the alpha bar the incoming alpha is dropped and the colour stays fully
            // opaque.
            alpha = showAlpha ? Color.alpha(color) : 255;
            float dp = context.getResources().getDisplayMetrics().density;
            barH = 20 * dp;
            gap = 10 * dp;
            mark.setStyle(Paint.Style.STROKE);
            mark.setStrokeWidth(2 * dp);
            mark.setColor(Color.WHITE);
        }

        int color() {
            return Color.HSVToColor(alpha, hsv);
        }

        private RectF square() {
            // The square gets whatever height is left after each bar and the gap above it; a 290
            // dp view without alpha leaves a 260 dp square.
            float bars = showAlpha ? 2 * (barH + gap) : barH + gap;
            return new RectF(0, 0, getWidth(), getHeight() - bars);
        }

        private RectF bar(int i) {
            // Bar 1 sits one gap under the square, and bar 2 sits one bar plus one gap lower.
            float top = square().bottom + gap + (i - 1) * (barH + gap);
            return new RectF(0, top, getWidth(), top + barH);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF sq = square();
            Shader sat = new LinearGradient(sq.left, 0, sq.right, 0, Color.WHITE,
                    Color.HSVToColor(new float[]{hsv[0], 1f, 1f}), Shader.TileMode.CLAMP);
            Shader val = new LinearGradient(0, sq.top, 0, sq.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
            // Multiplying the vertical white-to-black ramp by the horizontal white-to-hue ramp
            // gives saturation along x and value along y.
            paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
            canvas.drawRect(sq, paint);
            // Value is inverted for y, so value 1 sits at the top of the square.
            canvas.drawCircle(sq.left + hsv[1] * sq.width(), sq.top + (1 - hsv[2]) * sq.height(), barH / 3, mark);
            RectF hue = bar(1);
            // Seven stops at 0, 60 ... 360 degrees; the last one repeats the first, so both ends
            // of the bar show the same hue.
            int[] hues = new int[7];
            for (int i = 0; i < 7; i++) {
                hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            paint.setShader(new LinearGradient(hue.left, 0, hue.right, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(hue, paint);
            float hx = hue.left + hsv[0] / 360f * hue.width();
            canvas.drawRect(hx - 2, hue.top, hx + 2, hue.bottom, mark);
            if (showAlpha) {
                RectF a = bar(2);
                int opaque = Color.HSVToColor(hsv);
                // Ramps from the same colour at alpha 0 to fully opaque.
                paint.setShader(new LinearGradient(a.left, 0, a.right, 0, opaque & 0xFFFFFF, opaque, Shader.TileMode.CLAMP));
                canvas.drawRect(a, paint);
                float ax = a.left + alpha / 255f * a.width();
                canvas.drawRect(ax - 2, a.top, ax + 2, a.bottom, mark);
            }
            paint.setShader(null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The area is picked only on the down event and kept for the whole drag, so
                // sliding off the square still changes saturation and value. A press below the hue
                // bar plus half a gap goes to alpha, or to hue when there is no alpha bar.
                dragging = square().contains(x, y) ? 0 : y < bar(1).bottom + gap / 2 ? 1 : showAlpha ? 2 : 1;
            }
            // All three controls span the full width, so x maps straight to 0..1 and is clamped
            // once the finger leaves the view.
            float fx = Math.max(0f, Math.min(1f, x / getWidth()));
            if (dragging == 0) {
                RectF sq = square();
                hsv[1] = fx;
                hsv[2] = 1f - Math.max(0f, Math.min(1f, (y - sq.top) / sq.height()));
            } else if (dragging == 1) {
                // A touch at a quarter of the width gives hue 90; the cap keeps the hue below 360.
                hsv[0] = Math.min(359.99f, fx * 360f);
            } else {
                // Half the width gives 127.5, which rounds to alpha 128.
                alpha = Math.round(fx * 255);
            }
            invalidate();
            // PickerView is an inner class, so this refreshes the dialog's preview and hex text on
            // every touch.
            showColor();
            if (listener != null) {
                listener.onColorChanged(color());
            }
            return true;
        }
    }
}
