package prilaren.com.pack.bean.face;

import prilaren.com.pack.utils.download.DownloadState;

/**
 * One aging effect: a face picture (image) whose eyes are at vertices ("leftX,leftY,rightX,rightY"
 * as fractions of the picture). The "Normal" entry has no vertices.
 */
public class AgingItem {
    public String name;
    public String preview;
    public String image;
    public String vertices;
    public boolean pro;
    public DownloadState downloadState = DownloadState.FAIL;
}
