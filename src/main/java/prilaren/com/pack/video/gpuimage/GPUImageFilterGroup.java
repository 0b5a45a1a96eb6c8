package prilaren.com.pack.video.gpuimage;

/** The filter chain a watercolor or exposure preset is built into. */
public class GPUImageFilterGroup extends FilterGroup {
}
