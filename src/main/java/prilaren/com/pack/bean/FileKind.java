/*
 * Groups FileItems under one folder path and derives a display name from that path.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;

public class FileKind {
    public long dateModified;
    private String kindPath; // 文件夹路径
    private List<FileItem> fileItems; // 存储的文件路径

    public FileKind(String kindPath, List<FileItem> fileItems) {
        this.kindPath = kindPath;
        this.fileItems = fileItems;
    }

    public List<FileItem> getFileItems() {
        // A null list yields a fresh empty list, so items added to the returned list are not kept.
        return fileItems == null ? new ArrayList<>() : fileItems;
    }

    public void setFileItems(List<FileItem> fileItems) {
        this.fileItems = fileItems;
    }

    public String getKindPath() {
        return kindPath;
    }

    public void setKindPath(String kindPath) {
        this.kindPath = kindPath;
    }

    @JsonIgnore
    public String getKindName() {
        // Any path containing "DCIM/Camera" shows the localized camera roll name; otherwise the
        // last path segment is used, so ".../Pictures/Screenshots" gives "Screenshots". kindPath
        // must not be null.
        if (kindPath.contains("DCIM/Camera"))
            return MyApplication.appContext.getString(R.string.camera_roll);
        return new File(kindPath).getName();
    }

    public int getSize() {
        return fileItems == null ? 0 : fileItems.size();
    }
}
