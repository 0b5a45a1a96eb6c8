package prilaren.com.pack.manager;

import prilaren.com.pack.video.gpuimage.blend.ExposureBlendFilter;

/**
 * Makes the blend filters that the exposure, watercolor, art-style and sky effects stack.
 */
public class FilterFactory {
    private static final FilterFactory instance = new FilterFactory();

    public static FilterFactory getInstance() {
        return instance;
    }

    /** A filter blending with the blend called name ("normal"; any other screens), at most maxPercent strong. */
    public ExposureBlendFilter createFilter(String name, float maxPercent) {
        ExposureBlendFilter filter = new ExposureBlendFilter(name);
        filter.setIntensity(maxPercent);
        return filter;
    }
}
