/*
 * Looks up every widget of the advanced text editor's layout under the given root view, stores
 * each in a field of the activity, gathers several of them into five ordered lists, and sends taps
 * on fourteen ids to the activity's onClick. The constructor must run after the layout exists
 * under source. Every lookup is required and throws when its id is absent or the view has another
 * type, so a layout change that drops or retypes a view fails at binding time rather than later.
 * The binding keeps the activity and the tapped views until unbind nulls every field and list and
 * detaches the listeners, which can happen only once.
 */
package prilaren.com.pack.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pic.master.R;

import prilaren.com.pack.view.FixedStrokeTextView;
import prilaren.com.pack.view.FixedTextView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.TouchPointView;

/**
 * Binds the text editor's views, view lists and click handler onto TextAdvanceActivity; unbind()
 * undoes each one.
 */
public class TextAdvanceActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is non-null from construction until unbind sets it to null,
     * which is how a second unbind call detects that the bindings are already gone.
     */
    private TextAdvanceActivity target;

    /**
     * Views that received a click listener, in the order of the id array in the constructor. Some
     * of them, such as ivUndoPop, ivRedoPop and ivDonePop, have no field on the activity, so this
     * array is the only place unbind can reach them to detach their listeners.
     */
    private final View[] clickViews;

    /**
     * Runs on the UI thread with source as the inflated root that contains every id used here. A
     * missing id or a view of the wrong type stops construction with an IllegalStateException
     * whose message includes the description string, for example field 'ivBack'.
     */
    @UiThread
    public TextAdvanceActivity_ViewBinding(final TextAdvanceActivity target, View source) {
        this.target = target;

        // The third argument only labels the error message; it does not have to match anything in
        // the layout.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.modeContainer = Utils.findRequiredViewAsType(source, R.id.modeContainer, "field 'modeContainer'", RelativeLayout.class);
        target.topModeBar = Utils.findRequiredViewAsType(source, R.id.topModeBar, "field 'topModeBar'", RelativeLayout.class);
        target.tvMode = Utils.findRequiredViewAsType(source, R.id.tvMode, "field 'tvMode'", TextView.class);
        target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
        // The custom views are cast to their exact classes, so a layout that replaces
        // FixedTextView with a plain TextView fails on this line instead of at first use.
        target.fixedTextView = Utils.findRequiredViewAsType(source, R.id.fixedTextView, "field 'fixedTextView'", FixedTextView.class);
        target.mapFrameLayout = Utils.findRequiredViewAsType(source, R.id.mapFrameLayout, "field 'mapFrameLayout'", FrameLayout.class);
        target.mapTextView = Utils.findRequiredViewAsType(source, R.id.mapTextView, "field 'mapTextView'", FixedTextView.class);
        target.mapStrokeTextView = Utils.findRequiredViewAsType(source, R.id.mapStrokeTextView, "field 'mapStrokeTextView'", FixedStrokeTextView.class);
        target.mapSmallFrameLayout = Utils.findRequiredViewAsType(source, R.id.mapSmallFrameLayout, "field 'mapSmallFrameLayout'", FrameLayout.class);
        target.mapSmallTextView = Utils.findRequiredViewAsType(source, R.id.mapSmallTextView, "field 'mapSmallTextView'", FixedTextView.class);
        target.mapSmallStrokeTextView = Utils.findRequiredViewAsType(source, R.id.mapSmallStrokeTextView, "field 'mapSmallStrokeTextView'", FixedStrokeTextView.class);
        target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchPointView.class);
        target.ivUndo = Utils.findRequiredViewAsType(source, R.id.ivUndo, "field 'ivUndo'", ImageView.class);
        target.ivRedo = Utils.findRequiredViewAsType(source, R.id.ivRedo, "field 'ivRedo'", ImageView.class);
        target.rvTextContainer = Utils.findRequiredViewAsType(source, R.id.rvTextContainer, "field 'rvTextContainer'", RelativeLayout.class);
        target.llTextPanel = Utils.findRequiredViewAsType(source, R.id.llTextPanel, "field 'llTextPanel'", LinearLayout.class);
        target.ivExpand = Utils.findRequiredViewAsType(source, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
        target.toolsMenu = Utils.findRequiredViewAsType(source, R.id.toolsMenu, "field 'toolsMenu'", LinearLayout.class);
        target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rlMenu, "field 'rlMenu'", RelativeLayout.class);
        target.rlFont = Utils.findRequiredViewAsType(source, R.id.rlFont, "field 'rlFont'", RelativeLayout.class);
        target.rlFontMenu = Utils.findRequiredViewAsType(source, R.id.rlFontMenu, "field 'rlFontMenu'", LinearLayout.class);
        target.tvFontBasic = Utils.findRequiredViewAsType(source, R.id.tvFontBasic, "field 'tvFontBasic'", TextView.class);
        target.tvFontArt = Utils.findRequiredViewAsType(source, R.id.tvFontArt, "field 'tvFontArt'", TextView.class);
        target.rlFontSubBasic = Utils.findRequiredViewAsType(source, R.id.rlFontSubBasic, "field 'rlFontSubBasic'", RelativeLayout.class);
        // The field is named rlFontSubArt but reads the view with id rlFontSubWordArt. Nothing
        // ties the two names together, so renaming either side means updating this lookup by hand.
        target.rlFontSubArt = Utils.findRequiredViewAsType(source, R.id.rlFontSubWordArt, "field 'rlFontSubArt'", RelativeLayout.class);
        target.rvFont = Utils.findRequiredViewAsType(source, R.id.rvFont, "field 'rvFont'", RecyclerView.class);
        target.rvFontArt = Utils.findRequiredViewAsType(source, R.id.rvFontArt, "field 'rvFontArt'", RecyclerView.class);
        // The six btn views are looked up three times: here as fields, again for bottomBtnList,
        // and again as click sources. All three lookups return the same view objects, so a
        // listener the activity sets later through any of these references replaces the debouncing
        // one.
        target.btnBackground = Utils.findRequiredViewAsType(source, R.id.btnBackground, "field 'btnBackground'", ImageView.class);
        target.btnColor = Utils.findRequiredViewAsType(source, R.id.btnColor, "field 'btnColor'", ImageView.class);
        target.btnFont = Utils.findRequiredViewAsType(source, R.id.btnFont, "field 'btnFont'", ImageView.class);
        target.btnShadow = Utils.findRequiredViewAsType(source, R.id.btnShadow, "field 'btnShadow'", ImageView.class);
        target.btnSpacing = Utils.findRequiredViewAsType(source, R.id.btnSpacing, "field 'btnSpacing'", ImageView.class);
        target.btnStroke = Utils.findRequiredViewAsType(source, R.id.btnStroke, "field 'btnStroke'", ImageView.class);
        target.rlColor = Utils.findRequiredViewAsType(source, R.id.rlColor, "field 'rlColor'", RelativeLayout.class);
        target.rlColorColor = Utils.findRequiredViewAsType(source, R.id.rlColorColor, "field 'rlColorColor'", RelativeLayout.class);
        target.rlColorGradient = Utils.findRequiredViewAsType(source, R.id.rlColorGradient, "field 'rlColorGradient'", RelativeLayout.class);
        target.rlColorTexture = Utils.findRequiredViewAsType(source, R.id.rlColorTexture, "field 'rlColorTexture'", RelativeLayout.class);
        target.tvColorColor = Utils.findRequiredViewAsType(source, R.id.tvColorColor, "field 'tvColorColor'", TextView.class);
        target.tvColorGradient = Utils.findRequiredViewAsType(source, R.id.tvColorGradient, "field 'tvColorGradient'", TextView.class);
        target.tvColorTexture = Utils.findRequiredViewAsType(source, R.id.tvColorTexture, "field 'tvColorTexture'", TextView.class);
        target.rvGradient = Utils.findRequiredViewAsType(source, R.id.rvGradient, "field 'rvGradient'", RecyclerView.class);
        target.rvTexture = Utils.findRequiredViewAsType(source, R.id.rvTexture, "field 'rvTexture'", RecyclerView.class);
        target.llLeftColor = Utils.findRequiredViewAsType(source, R.id.llLeftColor, "field 'llLeftColor'", LinearLayout.class);
        target.ivColorPicker = Utils.findRequiredViewAsType(source, R.id.ivColorPicker, "field 'ivColorPicker'", ImageView.class);
        target.ivColorPanel = Utils.findRequiredViewAsType(source, R.id.ivColorPanel, "field 'ivColorPanel'", ImageView.class);
        target.llRightColor = Utils.findRequiredViewAsType(source, R.id.llRightColor, "field 'llRightColor'", LinearLayout.class);
        target.colorOpacitySeekBar = Utils.findRequiredViewAsType(source, R.id.colorOpacitySeekBar, "field 'colorOpacitySeekBar'", SeekBar.class);
        // rlStrokeAutoHint and rlShadowAutoHint are both fields and click sources. The click loop
        // looks them up again and gets these same objects.
        target.rlStrokeAutoHint = Utils.findRequiredViewAsType(source, R.id.rlStrokeAutoHint, "field 'rlStrokeAutoHint'", RelativeLayout.class);
        target.strokeSeekBar = Utils.findRequiredViewAsType(source, R.id.strokeSeekBar, "field 'strokeSeekBar'", SeekBar.class);
        target.llStrokeLeftColor = Utils.findRequiredViewAsType(source, R.id.llStrokeLeftColor, "field 'llStrokeLeftColor'", LinearLayout.class);
        target.ivStrokePicker = Utils.findRequiredViewAsType(source, R.id.ivStrokePicker, "field 'ivStrokePicker'", ImageView.class);
        target.ivStrokePanel = Utils.findRequiredViewAsType(source, R.id.ivStrokePanel, "field 'ivStrokePanel'", ImageView.class);
        target.llStrokeRightColor = Utils.findRequiredViewAsType(source, R.id.llStrokeRightColor, "field 'llStrokeRightColor'", LinearLayout.class);
        target.spacingLineSeekBar = Utils.findRequiredViewAsType(source, R.id.spacingLineSeekBar, "field 'spacingLineSeekBar'", SeekBar.class);
        target.spacingCharacterSeekBar = Utils.findRequiredViewAsType(source, R.id.spacingCharacterSeekBar, "field 'spacingCharacterSeekBar'", SeekBar.class);
        target.rlShadowAutoHint = Utils.findRequiredViewAsType(source, R.id.rlShadowAutoHint, "field 'rlShadowAutoHint'", RelativeLayout.class);
        // These three are typed NumberSeekBar here, while rotateSeekBarList below fetches the same
        // ids as SeekBar. Both lookups return the same view objects, and the second cast holds
        // only if NumberSeekBar extends SeekBar.
        target.rotateSeekBar1 = Utils.findRequiredViewAsType(source, R.id.rotateSeekBar1, "field 'rotateSeekBar1'", NumberSeekBar.class);
        target.rotateSeekBar2 = Utils.findRequiredViewAsType(source, R.id.rotateSeekBar2, "field 'rotateSeekBar2'", NumberSeekBar.class);
        target.rotateSeekBar3 = Utils.findRequiredViewAsType(source, R.id.rotateSeekBar3, "field 'rotateSeekBar3'", NumberSeekBar.class);
        target.llShadowLeftColor = Utils.findRequiredViewAsType(source, R.id.llShadowLeftColor, "field 'llShadowLeftColor'", LinearLayout.class);
        target.ivShadowPicker = Utils.findRequiredViewAsType(source, R.id.ivShadowPicker, "field 'ivShadowPicker'", ImageView.class);
        target.ivShadowPanel = Utils.findRequiredViewAsType(source, R.id.ivShadowPanel, "field 'ivShadowPanel'", ImageView.class);
        target.llShadowRightColor = Utils.findRequiredViewAsType(source, R.id.llShadowRightColor, "field 'llShadowRightColor'", LinearLayout.class);
        target.shadowOpacitySeekBar = Utils.findRequiredViewAsType(source, R.id.shadowOpacitySeekBar, "field 'shadowOpacitySeekBar'", SeekBar.class);
        target.rlRotate = Utils.findRequiredViewAsType(source, R.id.rlRotate, "field 'rlRotate'", RelativeLayout.class);
        target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rlBackground, "field 'rlBackground'", RelativeLayout.class);
        target.llBackgroundLeftColor = Utils.findRequiredViewAsType(source, R.id.llBackgroundLeftColor, "field 'llBackgroundLeftColor'", LinearLayout.class);
        target.ivBackgroundPicker = Utils.findRequiredViewAsType(source, R.id.ivBackgroundPicker, "field 'ivBackgroundPicker'", ImageView.class);
        target.ivBackgroundPanel = Utils.findRequiredViewAsType(source, R.id.ivBackgroundPanel, "field 'ivBackgroundPanel'", ImageView.class);
        target.backgroundSeekBar = Utils.findRequiredViewAsType(source, R.id.backgroundSeekBar, "field 'backgroundSeekBar'", SeekBar.class);
        target.llBackgroundRightColor = Utils.findRequiredViewAsType(source, R.id.llBackgroundRightColor, "field 'llBackgroundRightColor'", LinearLayout.class);
        target.ivBackgroundAlpha = Utils.findRequiredViewAsType(source, R.id.ivBackgroundAlpha, "field 'ivBackgroundAlpha'", ImageView.class);
        target.rlShadow = Utils.findRequiredViewAsType(source, R.id.rlShadow, "field 'rlShadow'", RelativeLayout.class);
        target.tvShadowColor = Utils.findRequiredViewAsType(source, R.id.tvShadowColor, "field 'tvShadowColor'", TextView.class);
        target.rlShadowColor = Utils.findRequiredViewAsType(source, R.id.rlShadowColor, "field 'rlShadowColor'", RelativeLayout.class);
        target.tvShadowShape = Utils.findRequiredViewAsType(source, R.id.tvShadowShape, "field 'tvShadowShape'", TextView.class);
        target.rlShadowShape = Utils.findRequiredViewAsType(source, R.id.rlShadowShape, "field 'rlShadowShape'", RelativeLayout.class);
        target.rlShadowSubContainer = Utils.findRequiredViewAsType(source, R.id.rlShadowSubContainer, "field 'rlShadowSubContainer'", RelativeLayout.class);
        target.rlSpacing = Utils.findRequiredViewAsType(source, R.id.rlSpacing, "field 'rlSpacing'", RelativeLayout.class);
        target.rlStroke = Utils.findRequiredViewAsType(source, R.id.rlStroke, "field 'rlStroke'", RelativeLayout.class);
        target.rlColorSubContainer = Utils.findRequiredViewAsType(source, R.id.rlColorSubContainer, "field 'rlColorSubContainer'", RelativeLayout.class);
        target.shadowSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.shadowSizeSeekBar, "field 'shadowSizeSeekBar'", SeekBar.class);
        target.shadowAngleSeekBar = Utils.findRequiredViewAsType(source, R.id.shadowAngleSeekBar, "field 'shadowAngleSeekBar'", SeekBar.class);
        target.shadowBlurSeekBar = Utils.findRequiredViewAsType(source, R.id.shadowBlurSeekBar, "field 'shadowBlurSeekBar'", SeekBar.class);
        target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
        target.ivMovePickColor = Utils.findRequiredViewAsType(source, R.id.ivMovePickColor, "field 'ivMovePickColor'", ImageView.class);
        target.ivMovePickBack = Utils.findRequiredViewAsType(source, R.id.ivMovePickBack, "field 'ivMovePickBack'", ImageView.class);
        target.tvMovePickHint = Utils.findRequiredViewAsType(source, R.id.tvMovePickHint, "field 'tvMovePickHint'", TextView.class);
        target.ivMovePickDone = Utils.findRequiredViewAsType(source, R.id.ivMovePickDone, "field 'ivMovePickDone'", ImageView.class);
        target.doContainer = Utils.findRequiredViewAsType(source, R.id.doContainer, "field 'doContainer'", RelativeLayout.class);
        // bottomBtnList and bottomRLList use the same order: font, color, stroke, shadow, spacing,
        // background. Index i therefore names a button and the panel with the same suffix; index 2
        // is btnStroke in one list and rlStroke in the other. This order differs from the order of
        // the single fields above, so reorder both lists together. Each lookup throws instead of
        // returning null, so listFilteringNull never drops an entry and each list always holds six
        // views.
        target.bottomBtnList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.btnFont, "field 'bottomBtnList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.btnColor, "field 'bottomBtnList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.btnStroke, "field 'bottomBtnList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.btnShadow, "field 'bottomBtnList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.btnSpacing, "field 'bottomBtnList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.btnBackground, "field 'bottomBtnList'", ImageView.class)
        );
        // The panels are looked up again by the same ids as the rlFont through rlBackground
        // fields, so each element is the very object already stored in the matching field.
        target.bottomRLList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rlFont, "field 'bottomRLList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlColor, "field 'bottomRLList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlStroke, "field 'bottomRLList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlShadow, "field 'bottomRLList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlSpacing, "field 'bottomRLList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlBackground, "field 'bottomRLList'", RelativeLayout.class)
        );
        // rotateSeekBarList, ivRotateList and rlRotateMenuList line up by index. Element k in each
        // comes from the id ending in k + 1, so index 0 is rotateSeekBar1, ivRotate1 and
        // rlRotateMenu1.
        target.rotateSeekBarList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rotateSeekBar1, "field 'rotateSeekBarList'", SeekBar.class),
                Utils.findRequiredViewAsType(source, R.id.rotateSeekBar2, "field 'rotateSeekBarList'", SeekBar.class),
                Utils.findRequiredViewAsType(source, R.id.rotateSeekBar3, "field 'rotateSeekBarList'", SeekBar.class)
        );
        // The rotate icons here and the rotate menus in the next list exist on the activity only
        // through these lists; no single field holds ivRotate1 or rlRotateMenu1.
        target.ivRotateList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.ivRotate1, "field 'ivRotateList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivRotate2, "field 'ivRotateList'", ImageView.class),
                Utils.findRequiredViewAsType(source, R.id.ivRotate3, "field 'ivRotateList'", ImageView.class)
        );
        target.rlRotateMenuList = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rlRotateMenu1, "field 'rlRotateMenuList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlRotateMenu2, "field 'rlRotateMenuList'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.rlRotateMenu3, "field 'rlRotateMenuList'", RelativeLayout.class)
        );
        // Every @OnClick id goes to onClick; a debouncing listener, so a quick double tap runs it once.
        int[] clickIds = {R.id.ivBack, R.id.ivDone, R.id.btnFont, R.id.btnColor, R.id.btnStroke, R.id.btnShadow, R.id.btnSpacing, R.id.btnBackground, R.id.ivExpand, R.id.ivUndoPop, R.id.ivRedoPop, R.id.ivDonePop, R.id.rlStrokeAutoHint, R.id.rlShadowAutoHint};
        // One slot per id. With the fourteen ids above, unbind later walks exactly these fourteen
        // views.
        clickViews = new View[clickIds.length];
        for (int i = 0; i < clickIds.length; i++) {
            // The lookup is by id without a type check, because only View.setOnClickListener is
            // needed. The description names onClick, so a missing id reports which handler lost
            // its view.
            clickViews[i] = Utils.findRequiredView(source, clickIds[i], "method 'onClick'");
            // Each view gets its own listener object, but all of them forward to the same method.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    // The tapped view itself is passed on, so onClick has to tell the fourteen
                    // sources apart by that view, for instance by its id. The target used here is
                    // the constructor parameter captured by the listener, not the field that
                    // unbind clears.
                    target.onClick(p0);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is read into a local so the activity's fields can still be cleared through it
        // after the field itself is nulled.
        TextAdvanceActivity target = this.target;
        // A second call finds null here and throws, so unbind works only once. Code that might
        // call it twice has to track that itself.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the views, so from this point the binding no longer refers to the
        // activity.
        this.target = null;

        // From here on, every view field of the activity reads null. Activity code that touches
        // one of them after unbind gets a NullPointerException, so unbind belongs after the last
        // use of these views.
        target.ivBack = null;
        target.tvTitle = null;
        target.ivDone = null;
        target.topBar = null;
        target.bottomBar = null;
        target.mainContainer = null;
        target.container = null;
        target.modeContainer = null;
        target.topModeBar = null;
        target.tvMode = null;
        target.tabContent = null;
        target.ivImage = null;
        target.fixedTextView = null;
        target.mapFrameLayout = null;
        target.mapTextView = null;
        target.mapStrokeTextView = null;
        target.mapSmallFrameLayout = null;
        target.mapSmallTextView = null;
        target.mapSmallStrokeTextView = null;
        target.touchPointView = null;
        target.ivUndo = null;
        target.ivRedo = null;
        target.rvTextContainer = null;
        target.llTextPanel = null;
        target.ivExpand = null;
        target.toolsMenu = null;
        target.rlMenu = null;
        target.rlFont = null;
        target.rlFontMenu = null;
        target.tvFontBasic = null;
        target.tvFontArt = null;
        target.rlFontSubBasic = null;
        target.rlFontSubArt = null;
        target.rvFont = null;
        target.rvFontArt = null;
        target.btnBackground = null;
        target.btnColor = null;
        target.btnFont = null;
        target.btnShadow = null;
        target.btnSpacing = null;
        target.btnStroke = null;
        target.rlColor = null;
        target.rlColorColor = null;
        target.rlColorGradient = null;
        target.rlColorTexture = null;
        target.tvColorColor = null;
        target.tvColorGradient = null;
        target.tvColorTexture = null;
        target.rvGradient = null;
        target.rvTexture = null;
        target.llLeftColor = null;
        target.ivColorPicker = null;
        target.ivColorPanel = null;
        target.llRightColor = null;
        target.colorOpacitySeekBar = null;
        target.rlStrokeAutoHint = null;
        target.strokeSeekBar = null;
        target.llStrokeLeftColor = null;
        target.ivStrokePicker = null;
        target.ivStrokePanel = null;
        target.llStrokeRightColor = null;
        target.spacingLineSeekBar = null;
        target.spacingCharacterSeekBar = null;
        target.rlShadowAutoHint = null;
        target.rotateSeekBar1 = null;
        target.rotateSeekBar2 = null;
        target.rotateSeekBar3 = null;
        target.llShadowLeftColor = null;
        target.ivShadowPicker = null;
        target.ivShadowPanel = null;
        target.llShadowRightColor = null;
        target.shadowOpacitySeekBar = null;
        target.rlRotate = null;
        target.rlBackground = null;
        target.llBackgroundLeftColor = null;
        target.ivBackgroundPicker = null;
        target.ivBackgroundPanel = null;
        target.backgroundSeekBar = null;
        target.llBackgroundRightColor = null;
        target.ivBackgroundAlpha = null;
        target.rlShadow = null;
        target.tvShadowColor = null;
        target.rlShadowColor = null;
        target.tvShadowShape = null;
        target.rlShadowShape = null;
        target.rlShadowSubContainer = null;
        target.rlSpacing = null;
        target.rlStroke = null;
        target.rlColorSubContainer = null;
        target.shadowSizeSeekBar = null;
        target.shadowAngleSeekBar = null;
        target.shadowBlurSeekBar = null;
        target.rlPickerHint = null;
        target.ivMovePickColor = null;
        target.ivMovePickBack = null;
        target.tvMovePickHint = null;
        target.ivMovePickDone = null;
        target.doContainer = null;
        // The lists are dropped as whole references, not emptied, so a list the activity copied
        // elsewhere still holds its views.
        target.bottomBtnList = null;
        target.bottomRLList = null;
        target.rotateSeekBarList = null;
        target.ivRotateList = null;
        target.rlRotateMenuList = null;

        // Detaches each debouncing listener. Those listeners capture the activity, so leaving them
        // in place would keep it reachable from any of these views that outlives it.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
    }
}
