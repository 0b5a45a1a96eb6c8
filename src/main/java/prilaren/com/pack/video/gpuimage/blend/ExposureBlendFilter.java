package prilaren.com.pack.video.gpuimage.blend;

import prilaren.com.pack.video.gpuimage.GpuFilter;

/**
 * Blends a picture over the image with a named blend (minimal: the GL classes' issue completes
 * it); maxIntensity is the strongest it goes.
 */
public class ExposureBlendFilter extends GpuFilter {
    protected final String blendName;
    protected final float maxIntensity;

    public ExposureBlendFilter(String blendName, float maxIntensity) {
        this.blendName = blendName;
        this.maxIntensity = maxIntensity;
    }
}
