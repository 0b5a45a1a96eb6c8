/*
 * Describes one cell of a collage layout: a rectangle in 0 to 1 fractions of the canvas, plus
 * shape, rotation, flip and image settings that Jackson serializes. After the rectangle is set,
 * init marks which edges lie inside the canvas rather than on its border. initScaleLink then runs
 * over the full layer list and, for each inner edge, collects the other layers whose edges line up
 * with it within a small tolerance. The JsonIgnore link lists and the sticker view are
 * runtime-only.
 */
package prilaren.com.pack.bean.collage;

import android.graphics.RectF;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.view.StickerView;

public class CollageLayer {

    private static final float DEVIATION = 0.0001f;

    public int id;                //层id
    public float x, y, w, h;      //矩形区域 0~1.0比例
    public boolean still;
    public float aspect;          //图片宽高比例
    public boolean reverse;
    public String shape;        //形状

    public float rotation;        //旋转角度
    public boolean isHFlip;       //是否翻转
    public boolean isVFlip;       //是否翻转
    public boolean isPartLeft;    //是否部分左边
    public boolean isPartTop;
    public boolean isPartRight;
    public boolean isPartBottom;
    public String image;
    public boolean ina;
    public boolean showPlus;


    public float sprOffsetX;
    public float sprOffsetY;

    /**
     * Runtime view for this cell, assigned by initSticker.
     */
    @JsonIgnore
    public StickerView stickerView;

    /**
     * Other layers whose inner left edge sits at the same x as this layer's inner left edge; null
     * until initScaleLink runs.
     */
    @JsonIgnore
    public List<CollageLayer> partLeftLinkLeftLayers;

    /**
     * Other layers whose inner right edge sits where this layer's left edge is, meaning the
     * neighbours across that edge.
     */
    @JsonIgnore
    public List<CollageLayer> partLeftLinkRightLayers;

    @JsonIgnore
    public List<CollageLayer> partRightLinkLeftLayers;

    @JsonIgnore
    public List<CollageLayer> partRightLinkRightLayers;

    @JsonIgnore
    public List<CollageLayer> partTopLinkTopLayers;

    @JsonIgnore
    public List<CollageLayer> partTopLinkBottomLayers;

    @JsonIgnore
    public List<CollageLayer> partBottomLinkTopLayers;

    @JsonIgnore
    public List<CollageLayer> partBottomLinkBottomLayers;

    public CollageLayer() {
    }

    public CollageLayer(
            final int id, final float x, final float y, final float w, final float h, final boolean still,
            final float aspect, final boolean reverse, final String shape, final float rotation,
            final boolean isHFlip, final boolean isVFlip,
            final boolean isPartLeft, final boolean isPartTop, final boolean isPartRight, final boolean isPartBottom,
            final String image, final boolean showPlus, float sprOffsetX, float sprOffsetY, final boolean ina) {

        this.id = id;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.still = still;
        this.aspect = aspect;
        this.reverse = reverse;
        this.shape = shape;

        this.rotation = rotation;
        this.isHFlip = isHFlip;
        this.isVFlip = isVFlip;
        this.isPartLeft = isPartLeft;
        this.isPartTop = isPartTop;
        this.isPartRight = isPartRight;
        this.isPartBottom = isPartBottom;
        this.image = image;
        this.ina = ina;

        this.showPlus = showPlus;

        this.sprOffsetX = sprOffsetX;
        this.sprOffsetY = sprOffsetY;

    }

    /**
     * Copies every serialized field; the link lists and stickerView stay null, so initScaleLink
     * must run on the copy before its links can be used.
     */
    public CollageLayer(CollageLayer layer) {
        this(layer.id, layer.x, layer.y, layer.w, layer.h, layer.still, layer.aspect,
                layer.reverse, layer.shape, layer.rotation, layer.isHFlip, layer.isVFlip,
                layer.isPartLeft, layer.isPartTop, layer.isPartRight, layer.isPartBottom,
                layer.image, layer.showPlus, layer.sprOffsetX, layer.sprOffsetY, layer.ina);
    }

    private static boolean equalEdge(float f1, float f2) {
        // The difference is scaled by 10000 and truncated, so gaps under about 0.0002 match: 0.5
        // against 0.50015 gives 1.5, truncated to 1, and passes, while 0.5 against 0.5003 gives 3
        // and fails.
        return (int) Math.abs((f1 - f2) * 10000f) <= 1;
    }

    @JsonIgnore
    public float getBottom() {
        return y + h;
    }

    @JsonIgnore
    public float getLeft() {
        return x;
    }

    @JsonIgnore
    public RectF getRectF() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    @JsonIgnore
    public float getRight() {
        return x + w;
    }

    @JsonIgnore
    public String getShapeAssetPath() {
        return "collage/svg/" + shape + ".svg";
    }

    @JsonIgnore
    public float getTop() {
        return y;
    }

    public void init(int id) {
        this.id = id;
        // An edge counts as inner when it is not exactly on the canvas border, and initScaleLink
        // links inner edges only.
        isPartLeft = x != 0f;
        isPartTop = y != 0f;
        isPartRight = x + w != 1f;
        isPartBottom = y + h != 1f;
    }

    /**
     * The edge flags and links are not recomputed here, so they still describe the previous
     * rectangle until init and initScaleLink run again.
     */
    public void initAdjust(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void initScaleLink(List<CollageLayer> layers) {

        // All eight lists are rebuilt on each call, so repeated calls do not pile up duplicates.
        partLeftLinkLeftLayers = new ArrayList<>();
        partLeftLinkRightLayers = new ArrayList<>();
        partRightLinkLeftLayers = new ArrayList<>();
        partRightLinkRightLayers = new ArrayList<>();
        partTopLinkTopLayers = new ArrayList<>();
        partTopLinkBottomLayers = new ArrayList<>();
        partBottomLinkTopLayers = new ArrayList<>();
        partBottomLinkBottomLayers = new ArrayList<>();

        for (CollageLayer layer : layers) {

            // Self is skipped by identity only, so a separate copy of this layer in the list would
            // still be linked.
            if (layer == this) {
                continue;
            }
            // Left to left: both left edges are inner and line up, for example two cells stacked
            // in a column that both start at x 0.5.
            if (isPartLeft && layer.isPartLeft && equalEdge(x, layer.x)) {

                partLeftLinkLeftLayers.add(layer);
            }
            // Left to right: the other layer ends where this one begins, for example this at x 0.5
            // and the other at x 0 with w 0.5.
            if (isPartLeft && layer.isPartRight && equalEdge(x, layer.x + layer.w)) {

                partLeftLinkRightLayers.add(layer);
            }
            if (isPartRight && layer.isPartLeft && equalEdge(x + w, layer.x)) {

                partRightLinkLeftLayers.add(layer);
            }
            if (isPartRight && layer.isPartRight && equalEdge(x + w, layer.x + layer.w)) {

                partRightLinkRightLayers.add(layer);
            }
            // Top and bottom edges repeat the same four pairings using y and h in place of x and
            // w.
            if (isPartTop && layer.isPartTop && equalEdge(y, layer.y)) {

                partTopLinkTopLayers.add(layer);
            }
            if (isPartTop && layer.isPartBottom && equalEdge(y, layer.y + layer.h)) {

                partTopLinkBottomLayers.add(layer);
            }
            if (isPartBottom && layer.isPartTop && equalEdge(y + h, layer.y)) {

                partBottomLinkTopLayers.add(layer);
            }
            if (isPartBottom && layer.isPartBottom && equalEdge(y + h, layer.y + layer.h)) {

                partBottomLinkBottomLayers.add(layer);
            }
        }
    }

    public void initSticker(StickerView stickerView, float contentW, float contentH) {

        this.stickerView = stickerView;

    }

}
