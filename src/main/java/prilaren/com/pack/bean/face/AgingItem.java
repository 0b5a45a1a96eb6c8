package prilaren.com.pack.bean.face;

import prilaren.com.pack.utils.download.DownloadState;

/**
 * An aging effect. MINIMAL: only what the aging list and screen read.
 */
public class AgingItem {
    public String name;
    /** The preview picture's file name under assets/aging/. */
    public String preview;
    public boolean pro;
    public DownloadState downloadState = DownloadState.FAIL;
    /** The face mesh the effect is drawn on; empty for "Normal" (no effect). */
    public String vertices;
}
