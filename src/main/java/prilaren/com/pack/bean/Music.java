/*
 * Describes one music track and derives its locations: a CDN path, an asset thumbnail URL, an
 * asset audio path and a local file path. It also holds the set of file extensions treated as
 * audio. beginTime and totalDuration are plain stored values that the constructors do not set.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

import prilaren.com.pack.manager.PathManager;

public class Music {
    /**
     * Extensions are lower case with no leading dot, so a lookup of "MP3" or ".mp3" does not
     * match.
     */
    public static Set<String> supportExt;

    static {
        supportExt = new HashSet<>();
        supportExt.add("mp3");
        supportExt.add("m4a");
        supportExt.add("ogg");
        supportExt.add("flac");
        supportExt.add("ape");
        supportExt.add("wma");
        supportExt.add("mid");
        supportExt.add("vqf");
        supportExt.add("aac");
    }

    public int id;
    public String thumbnail;
    public String musicName;
    public String fileName;
    public boolean free;

    private long beginTime;
    private long totalDuration;

    public Music() {
    }

    public Music(int id, String thumbnail, String musicName, String fileName, boolean free) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.musicName = musicName;
        this.fileName = fileName;
        this.free = free;
    }

    public long getBeginTime() {
        return beginTime;
    }

    @JsonIgnore
    public String getCdnFilePath() {
        return "purchase/sound_cc/" + fileName;
    }

    @JsonIgnore
    public String getImgPath() {
        return "file:///android_asset/music/" + thumbnail;
    }

    @JsonIgnore
    public String getMusicAssetPath() {
        return "music/" + fileName;
    }

    @JsonIgnore
    public String getMusicPath() {
        if (id == -1) {// fileName already holds the full path
            return fileName;
        }
        // For any other id, the bare file name is appended to the music root directory path.
        return PathManager.getInstance().getMusicRootPath() + fileName;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }
}
