/*
 * Describes one art style entry read by Jackson, with the runtime GPU objects kept out of JSON. It
 * links the entry to storage paths, CDN URLs, thumbnail loading, the lock state shown in the UI
 * and per-slot apply times kept in preferences. getType works out the kind of style lazily from
 * model and id, and render uses that kind to run one of two cartoon pipelines on a bitmap,
 * reporting through a callback. An effect or filter held by the instance is freed with destroy,
 * and the static original entry is the built-in preset.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import art.cartoon.params.CartoonParams;
import art.cartoon.runner.CartoonRunner;
import art.cartoon.session.CartoonSession;
import artstyle.core.effect.ArtEffect;
import art.engine.CartoonEngine;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.pic.master.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.cdn.CdnUrls;
import prilaren.com.pack.gl.render.GpuRenderResult;
import prilaren.com.pack.helper.glide.ImageLoader;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.AssetUtil;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.GpuFilter;
import prilaren.com.pack.video.gpuimage.GpuTextureUtils;
import prilaren.com.pack.vip.VipManager;

public class ArtStyle {
    public int id;
    public int version;
    public String name;
    public String displayName;
    public String model;
    public String thumbnail;
    public int state;
    /**
     * Init means not yet resolved; the first getType call replaces it and caches the answer here.
     */
    public ArtType artType = ArtType.Init;
    public DownloadState downloadState = DownloadState.FAIL;

    public float intensity = 0f;
    public float grain = 0f;
    /**
     * abstractness and outline default to -1, the same values the built-in original preset passes
     * in.
     */
    public float abstractness = -1f;
    public float outline = -1f;

    /**
     * Runtime objects excluded from JSON; they are set elsewhere and released and cleared by
     * destroy.
     */
    @JsonIgnore
    public ArtEffect artEffect;
    @JsonIgnore
    public GpuFilter filter;

    /**
     * Built-in preset of Model type already marked downloaded, so it needs no fetch; its label is
     * read from app resources when the class loads.
     */
    public static ArtStyle original = new ArtStyle(0, 0, "Normal", MyApplication.appContext.getString(R.string.Normal), "Normal",
            "normal.webp", 0, ArtType.Model, DownloadState.SUCCESS,
            0f, 0f, -1f, -1f);

    public ArtStyle() {
    }

    public ArtStyle(int id, int version, String name, String displayName, String model, String thumbnail, int state,
            ArtType type, DownloadState downloadState, float intensity, float grain, float abstractness, float outline) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.displayName = displayName;
        this.model = model;
        this.thumbnail = thumbnail;
        this.state = state;
        this.artType = type;
        this.downloadState = downloadState;

        this.intensity = intensity;
        this.grain = grain;
        this.abstractness = abstractness;
        this.outline = outline;
    }

    /**
     * Copies every serialized field but not artEffect or filter, so the copy starts with no GPU
     * objects of its own.
     */
    public ArtStyle(ArtStyle style) {
        this(style.id, style.version, style.name, style.displayName, style.model, style.thumbnail, style.state,
                style.artType, style.downloadState,
                style.intensity, style.grain, style.abstractness, style.outline);
    }

    @JsonIgnore
    public static String getModelDir() {
        return PathManager.getInstance().getDownloadDir() + "artstyle/";
    }

    /**
     * Each object is read into a local first so the lock is taken on a non-null instance, then the
     * field is checked again inside the lock so only one of several concurrent callers releases it
     * and clears the field; any failure is printed and swallowed.
     */
    public void destroy() {
        try {
            GpuFilter filter = this.filter;
            if (filter != null) {
                synchronized (filter) {
                    if (this.filter != null) {
                        this.filter.release();
                        this.filter = null;
                    }
                }
            }
            ArtEffect artEffect = this.artEffect;
            if (artEffect != null) {
                synchronized (artEffect) {
                    if (this.artEffect != null) {
                        this.artEffect.destroy();
                        this.artEffect = null;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JsonIgnore
    public Shop getShop() {
        return ShopManager.getInstance().getShop(1);
    }

    /**
     * Returns 0 when state is 0, everything is unlocked by purchase, or shop 1 is unlocked; 4 for
     * a VIP; otherwise state, except that state 3 becomes 0 after a recorded follow-unlock or 1
     * when the free use count is at least 2. Example: state 3, no VIP, shop locked, no follow
     * record and a free count of 2 gives 1; with a count of 1 it stays 3.
     */
    @JsonIgnore
    public int getShowState() {
        if (state == 0) {
            return 0;
        }
        if (BillingManager.isFullyUnlocked()) {
            return 0;
        }

        if (VipManager.getInstance().isVip()) {
            return 4;
        }

        Shop shop = getShop();
        boolean unlock = shop != null && shop.isUnlock();
        if (unlock) {
            return 0;
        }
        if (state != 2) {
            if (state == 3) {
                if (ShopData.isFollowInsUnlockResource("ArtStyle_" + id)) {
                    return 0;
                } else if (VipManager.getInstance().getFreeUseCount() >= 2) {
                    return 1;
                }
            }
        }

        return state;
    }

    /**
     * Resolves Init once: a non-empty model means Model, else a negative id means Cartoon_1, else
     * Cartoon. Example: empty model and id -5 give Cartoon_1.
     */
    @JsonIgnore
    public ArtType getType() {
        if (artType == ArtType.Init) {
            if (!TextUtils.isEmpty(model)) {
                artType = ArtType.Model;
            } else if (id < 0) {
                artType = ArtType.Cartoon_1;
            } else {
                artType = ArtType.Cartoon;
            }
        }
        return artType;
    }

    @JsonIgnore
    public String getModelPath() {
        return getModelDir() + model;
    }

    @JsonIgnore
    public String getModelUrl() {
        return CdnUrls.getUrl("artstyle/" + model);
    }

    @JsonIgnore
    public void loadThumbnail(ImageView iv) {
        // Prefers the bundled asset copy; only when it is absent is the same relative path fetched
        // from the CDN, with a loading placeholder.
        String newThumb = "artstyle/thumbnail/" + thumbnail;
        if (AssetUtil.exists(iv.getContext(), newThumb)) {
            String path = "file:///android_asset/" + newThumb;
            Glide.with(iv).load(path).transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
        } else {
            ImageLoader.load(iv, CdnUrls.getUrl(newThumb))
                    .placeholder(R.drawable.template_icon_loading_4)
                    .transition(GenericTransitionOptions.with(R.anim.slide_in_left)).into(iv);
        }
    }

    /**
     * Runs on the calling thread and calls back once unless something throws: null for a missing
     * or recycled source or for any type other than Cartoon_1 or Cartoon_2 (so Model and Cartoon
     * give null), otherwise the rendered bitmap at the source size.
     */
    public void render(Bitmap srcBitmap, ResultCallback<Bitmap> callback) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            callback.onResult(null);
            return;
        }
        // only the cartoon types are rendered here
        ArtType artType = getType();
        if (artType != ArtType.Cartoon_1 && artType != ArtType.Cartoon_2) {
            callback.onResult(null);
            return;
        }

        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        Bitmap dstBitmap = null;
        // The session is sized to the source and released after either branch, before the callback
        // runs.
        CartoonSession session = new CartoonSession();
        session.init(srcWidth, srcHeight);

        switch (artType) {
            case Cartoon_1:
                CartoonParams params = new CartoonParams();
                params.srcWidth = srcWidth;
                params.srcHeight = srcHeight;
                params.dstWidth = srcWidth;
                params.dstHeight = srcHeight;

                // Output size equals input size, and the result is then read back from GlBuffers
                // at that size.
                CartoonRunner.create(name, MyApplication.appContext, params, srcBitmap).run();
                dstBitmap = GlBuffers.createBitmap(srcWidth, srcHeight, true);
                break;
            case Cartoon_2:
                CartoonEngine engine = CartoonEngine.create(name);
                engine.prepare();
                // The source is uploaded as a texture, and the engine renders from it into
                // renderResult.
                int inputTex = GpuTextureUtils.loadTexture(srcBitmap, -1, false);
                GpuRenderResult renderResult = new GpuRenderResult();
                engine.render(inputTex, srcWidth, srcHeight, renderResult);
                // get result bitmap
                dstBitmap = renderResult.getBitmap();
                // release
                renderResult.reset();
                // The bitmap has already been taken out, and recycling is switched off before
                // release so that releasing the result is not asked to recycle the bitmap handed
                // to the callback.
                renderResult.setRecycle(false);
                renderResult.release();
                // release
                engine.release();
                break;
        }
        session.release();
        callback.onResult(dstBitmap);
    }

    /**
     * Records the follow-unlock flag under the same key that getShowState reads, so a state-3
     * style then shows 0 once the earlier checks fall through.
     */
    public void updateShowState() {
        ShopData.setFollowInsUnlockResource("ArtStyle_" + id, true);
    }

    /**
     * Reads the time stored for this style's name and index, falls back to the shared default key
     * for that index, and returns -1 when neither exists. Example: name Sketch and index 2 read
     * Sketch2, then default2.
     */
    @JsonIgnore
    public long getApplyTime(int index) {
        long time = PrefsManager.getInstance().getPrefs("ArtApplyTime").getLong(name + index, -1L);
        return time == -1 ? PrefsManager.getInstance().getPrefs("ArtApplyTime").getLong("default" + index, -1L) : time;
    }

    /**
     * Writes both the per-style key and the shared default key, so a style with no entry of its
     * own later picks up this latest time.
     */
    @JsonIgnore
    public void putApplyTime(int index, long time) {
        PrefsManager.getInstance().getPrefs("ArtApplyTime").putLong(name + index, time);
        PrefsManager.getInstance().getPrefs("ArtApplyTime").putLong("default" + index, time);
    }
}
