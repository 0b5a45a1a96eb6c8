package prilaren.com.pack.video.gpuimage.blend;

import prilaren.com.pack.video.gpuimage.BaseFilter;

/** Lays a sky image (the second input) over the input by the second input's alpha. */
public class SkyBlendFilter extends BaseFilter {
}
