package prilaren.com.pack.bean.face;

import prilaren.com.pack.utils.download.DownloadState;

/**
 * An aging effect. MINIMAL: only what the aging list reads.
 */
public class AgingItem {
    public String name;
    /** The preview picture's file name under assets/aging/. */
    public String preview;
    public boolean pro;
    public DownloadState downloadState = DownloadState.FAIL;
}
