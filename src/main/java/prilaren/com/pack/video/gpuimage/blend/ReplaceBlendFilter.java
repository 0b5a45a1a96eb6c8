package prilaren.com.pack.video.gpuimage.blend;

import prilaren.com.pack.video.gpuimage.filter.SkyFilter;

/** A sky replacement whose new sky is a bitmap; used in the sky filter's slot. */
public class ReplaceBlendFilter extends SkyFilter {
}
