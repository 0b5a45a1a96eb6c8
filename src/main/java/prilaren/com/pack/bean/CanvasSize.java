/*
 * Describes a canvas size preset with a thumbnail and an optional crop rectangle, and when the
 * class loads it derives a maximum canvas side from total device memory. The static Original
 * preset is 1000 by 1000 with no crop.
 */
package prilaren.com.pack.bean;

import android.graphics.RectF;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.utils.MemoryUtil;

public class CanvasSize {
    public static CanvasSize Original = new CanvasSize(0, MyApplication.appContext.getString(R.string.Original),
            1000, 1000, "resize_icon_original.png", 0, null);
    public static int MAX_SIZE;

    // pick the maximum canvas size from the device's total memory in GB
    static {
        // The thresholds are strict: exactly 4 GB and 3 GB both give 2048, 8 GB gives 4096, and a
        // reading of 0 or less keeps the starting value of 1920.
        MAX_SIZE = 1920;
        float totalMemory = MemoryUtil.getTotalMemory();
        float rate = totalMemory / (1024 * 1024 * 1024);

        if (rate > 6.0f) {
            MAX_SIZE = 4096;
        } else if (rate > 4.0f) {
            MAX_SIZE = 3072;
        } else if (rate > 2.0f) {
            MAX_SIZE = 2048;
        } else if (rate > 1.0f) {
            MAX_SIZE = 1920;
        } else if (rate > 0.0f) {
            MAX_SIZE = 1080;
        }
    }

    public int id;
    public String name;
    public int width;
    public int height;
    public String thumbnail;
    public int shapeType;
    public RectF cropRect;


    public CanvasSize() {
    }

    public CanvasSize(int id, String name, int width, int height, String thumbnail, int shapeType, RectF cropRect) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.thumbnail = thumbnail;
        this.shapeType = shapeType;
        // The crop rectangle is copied, so later changes to the caller's RectF do not reach this
        // preset; null leaves it unset.
        if (cropRect != null) {
            this.cropRect = new RectF(cropRect);
        }
    }

    /**
     * Through the constructor above, the copy also gets its own cropRect.
     */
    public CanvasSize(CanvasSize size) {
        this(size.id, size.name, size.width, size.height, size.thumbnail, size.shapeType, size.cropRect);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/canvasSize/thumbnail/" + thumbnail;
    }
}
