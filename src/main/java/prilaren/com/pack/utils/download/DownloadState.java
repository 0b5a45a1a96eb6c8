package prilaren.com.pack.utils.download;

/**
 * Where a downloadable resource stands: not there (FAIL), downloading (ING) or ready (SUCCESS).
 */
public enum DownloadState {
    FAIL, ING, SUCCESS
}
