package prilaren.com.pack.bean.adjust;

import java.io.Serializable;

import prilaren.com.pack.bean.feature.Feature;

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
}
