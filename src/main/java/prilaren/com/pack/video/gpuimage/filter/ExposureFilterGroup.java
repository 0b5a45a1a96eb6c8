package prilaren.com.pack.video.gpuimage.filter;

import prilaren.com.pack.video.gpuimage.FilterGroup;

/** The chain of an exposure preset's blends, with the layer image as its second input. */
public class ExposureFilterGroup extends FilterGroup {
}
