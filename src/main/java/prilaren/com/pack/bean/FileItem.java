/*
 * Describes one media file on the device: its path, display name, a date string, an optional
 * MediaType and duration, and a modification time. Items sort newest first by their numeric date
 * string, and loadThumbnail renders the file itself through Glide. Each constructor sets only the
 * fields it takes, and the rest keep their Java defaults (null or 0).
 */
package prilaren.com.pack.bean;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import java.io.File;
import java.io.Serializable;

import prilaren.com.pack.media.MediaType;

public class FileItem implements Serializable, Comparable<FileItem> {
    private String mFilePath;
    private String mFileName;
    private MediaType mType;
    private long mDuration;
    private String mDate;
    private long dateModified;

    public FileItem(String filePath, String fileName, String date) {
        mFilePath = filePath;
        mFileName = fileName;
        mDate = date;
    }

    public FileItem(String filePath, String fileName, String date, MediaType type) {
        mFilePath = filePath;
        mFileName = fileName;
        mDate = date;
        mType = type;
    }

    public FileItem(String filePath, String fileName, long duration, String date) {
        mFilePath = filePath;
        mFileName = fileName;
        mDuration = duration;
        mDate = date;
    }

    public FileItem(String filePath, String fileName, String date, long dateModified) {
        mFilePath = filePath;
        mFileName = fileName;
        mDate = date;
        this.dateModified = dateModified;
    }

    @Override
    public String toString() {
        String info;
        // A null type, or any type other than AUDIO or IMAGE, falls through to the video text.
        if (mType == MediaType.AUDIO) {
            info = "{mediaType: audio, mediaPath: " + mFilePath + "}";
        } else if (mType == MediaType.IMAGE) {
            info = "{mediaType: image, mediaPath: " + mFilePath + "}";
        } else {
            info = "{mediaType: video, mediaPath: " + mFilePath + "}";
        }
        return info;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public MediaType getType() {
        return mType;
    }

    public void setType(MediaType mType) {
        this.mType = mType;
    }

    @Override
    public int compareTo(@NonNull FileItem fileItem) {
        // The arguments are swapped so larger dates come first: dates "200" and "100" sort as 200
        // then 100. Both date strings must parse as longs, or Long.valueOf throws
        // NumberFormatException.
        return Long.compare(Long.valueOf(fileItem.getDate()), Long.valueOf(mDate));
    }

    public void loadThumbnail(ImageView imageView, boolean anim, boolean noCache) {
        RequestBuilder builder = Glide.with(imageView)
                .asDrawable()
                .load(getFilePath());
        // skipMemoryCache makes Glide bypass its memory cache for this request, and the cast turns
        // the result back into a RequestBuilder for the calls below.
        if (noCache)
            builder = (RequestBuilder) builder.skipMemoryCache(true);
        if (anim)
            builder = builder.transition(GenericTransitionOptions.with(R.anim.slide_in_top));

        builder.into(imageView);
    }

    @JsonIgnore
    public String getParentPath() {
        File file = new File(mFilePath);
        // Returns null when the path has no parent part, as with a bare "a.jpg".
        return file.getParent();
    }

    public long getDateModified() {
        // Only the last constructor sets this value; the others leave it 0.
        return dateModified;
    }
}
