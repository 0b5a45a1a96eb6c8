package prilaren.com.pack.bean.adjust;

import java.io.Serializable;

import java.util.List;

import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.view.VipRadioButton;

/**
 * A layer's adjustment values, each a slider progress.
 */
public class Adjust implements Serializable {
    public float exposureProgress;
    public float brightnessProgress;
    public float contrastProgress;
    public float saturationProgress;
    public float hueProgress;
    public float tempProgress;
    public float tintProgress;
    public float highlightsProgress;
    public float shadowsProgress;
    public float vibranceProgress;
    public float ambianceProgress;
    public float sharpenProgress;
    public float grainProgress;
    public float fadeProgress;
    public float glowProgress;
    public float vignetteProgress;
    public float blurProgress;
    /** The Pro tools: HSL shifts and highlight/shadow tints. */
    public HSL hsl = new HSL();
    public Highlight highlight = new Highlight();

    public Adjust() {
    }

    public Adjust(Adjust adjust) {
        exposureProgress = adjust.exposureProgress;
        brightnessProgress = adjust.brightnessProgress;
        contrastProgress = adjust.contrastProgress;
        saturationProgress = adjust.saturationProgress;
        hueProgress = adjust.hueProgress;
        tempProgress = adjust.tempProgress;
        tintProgress = adjust.tintProgress;
        highlightsProgress = adjust.highlightsProgress;
        shadowsProgress = adjust.shadowsProgress;
        vibranceProgress = adjust.vibranceProgress;
        ambianceProgress = adjust.ambianceProgress;
        sharpenProgress = adjust.sharpenProgress;
        grainProgress = adjust.grainProgress;
        fadeProgress = adjust.fadeProgress;
        glowProgress = adjust.glowProgress;
        vignetteProgress = adjust.vignetteProgress;
        blurProgress = adjust.blurProgress;
        hsl.paramHSL = adjust.hsl.paramHSL.clone();
        hsl.colorIcon = adjust.hsl.colorIcon;
        highlight.highlight = adjust.highlight.highlight == null ? null : new ColorIconInfo(adjust.highlight.highlight);
        highlight.shadow = adjust.highlight.shadow == null ? null : new ColorIconInfo(adjust.highlight.shadow);
    }

    /** A feature's adjust values (Clarity is the sharpen slider). */
    public Adjust(Feature.Params params) {
        exposureProgress = params.Exposure;
        brightnessProgress = params.Brightness;
        hueProgress = params.Hue;
        contrastProgress = params.Contrast;
        saturationProgress = params.Saturation;
        ambianceProgress = params.Ambiance;
        tempProgress = params.Temperature;
        vibranceProgress = params.Vibrance;
        sharpenProgress = params.Clarity;
        grainProgress = params.grain;
    }

    /** A feature step's adjust: its params carry only an intensity, taken as the exposure. */
    public Adjust(FeatureParams params) {
        exposureProgress = params.intensity;
    }

    /** Whether a Pro tool (HSL or a tint) is in use. */
    public boolean haveVip() {
        return hslSet() || highlight.highlight != null || highlight.shadow != null;
    }

    private boolean hslSet() {
        for (float v : hsl.paramHSL) {
            if (v != HSL.NEUTRAL) {
                return true;
            }
        }
        return false;
    }

    /** Clears the Pro tools. */
    public void removeVip() {
        hsl.resetHSL();
        highlight.highlight = null;
        highlight.shadow = null;
    }

    /**
     * Marks each adjust button whose value is set; the buttons come in the editor's order (grain, exposure, contrast,
     * saturation, vibrance, sharpen, hue, temp, highlights, shadows, blur, brightness, ambiance, vignette, fade, tint,
     * hsl, glow, highlight).
     */
    public void updateAdjustHint(List<VipRadioButton> buttons) {
        boolean[] set = {grainProgress != 0, exposureProgress != 0, contrastProgress != 0, saturationProgress != 0,
                vibranceProgress != 0, sharpenProgress != 0, hueProgress != 0, tempProgress != 0,
                highlightsProgress != 0, shadowsProgress != 0, blurProgress != 0, brightnessProgress != 0,
                ambianceProgress != 0, vignetteProgress != 0, fadeProgress != 0, tintProgress != 0, hslSet(),
                glowProgress != 0, highlight.highlight != null || highlight.shadow != null};
        for (int i = 0; i < buttons.size() && i < set.length; i++) {
            buttons.get(i).setHint(set[i]);
        }
    }
}
