/*
 * Binds a VipActivity's view fields and click handlers to views found under a given root view, and
 * releases them again. The constructor looks up each required view by id, stores it in a field on
 * the target, and attaches debouncing click listeners (and one long-click listener) that forward
 * to the target's handler methods. The views that get listeners are also kept here so that unbind
 * can detach them. unbind may run only once, because a second call throws. The list fields
 * tabPurchases and tvPurchasesPrice each gather three views in monthly, yearly, one-time order.
 */
package prilaren.com.pack.activity.vip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import prilaren.com.pack.view.AutoPollRecyclerView;

import com.pic.master.R;

public class VipActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null means the bindings are already cleared.
     */
    private VipActivity target;

    /**
     * These views are kept only so unbind can remove the listeners the constructor sets on them.
     */
    private View viewRestorePro;
    private View viewMonthly;
    private View viewYearly;
    private View viewOneTime;
    private View viewBack;
    private View viewBanner;

    @UiThread
    public VipActivity_ViewBinding(final VipActivity target, View source) {
        this.target = target;

        View view;
        // Butterknife's findRequiredViewAsType fails when the id is absent or the view has another
        // class; the quoted string names the field in that error.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.tabContent = Utils.findRequiredViewAsType(source, com.pic.master.R.id.tabContent, "field 'tabContent'", ViewGroup.class);
        target.arvFeatures = Utils.findRequiredViewAsType(source, com.pic.master.R.id.arvFeatures, "field 'arvFeatures'", AutoPollRecyclerView.class);
        target.ivHint = Utils.findRequiredViewAsType(source, com.pic.master.R.id.ivHint, "field 'ivHint'", ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, com.pic.master.R.id.tvContent, "field 'tvContent'", TextView.class);
        // btnRestorePro is both a bound field and a click source, so the same view goes to the
        // target field and to viewRestorePro.
        view = Utils.findRequiredView(source, com.pic.master.R.id.btnRestorePro, "field 'btnRestorePro' and method 'clickRestorePro'");
        target.btnRestorePro = view;
        viewRestorePro = view;
        // The anonymous listener captures the final target, so the view holds a reference to the
        // activity until unbind clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRestorePro();
            }
        });
        view = Utils.findRequiredView(source, com.pic.master.R.id.tabMonthly, "method 'clickMonthly'");
        viewMonthly = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMonthly();
            }
        });
        view = Utils.findRequiredView(source, com.pic.master.R.id.tabYearly, "method 'clickYearly'");
        viewYearly = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickYearly();
            }
        });
        view = Utils.findRequiredView(source, com.pic.master.R.id.tabOneTime, "method 'clickOneTime'");
        viewOneTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOneTime();
            }
        });
        view = Utils.findRequiredView(source, com.pic.master.R.id.ivBack, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        // The banner gets a plain long-click listener, and the boolean from longClickUnlockVip
        // decides whether the long press is consumed.
        view = Utils.findRequiredView(source, com.pic.master.R.id.banner, "method 'longClickUnlockVip'");
        viewBanner = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.longClickUnlockVip();
            }
        });
        // The three tabs are looked up again as ViewGroup, so index 0, 1 and 2 mean monthly,
        // yearly and one-time; tvPurchasesPrice follows the same order, so the same index picks
        // the matching price.
        target.tabPurchases = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, com.pic.master.R.id.tabMonthly, "field 'tabPurchases'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, com.pic.master.R.id.tabYearly, "field 'tabPurchases'", ViewGroup.class),
                Utils.findRequiredViewAsType(source, com.pic.master.R.id.tabOneTime, "field 'tabPurchases'", ViewGroup.class)
        );
        target.tvPurchasesPrice = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, com.pic.master.R.id.tvMonthlyPrice, "field 'tvPurchasesPrice'", TextView.class),
                Utils.findRequiredViewAsType(source, com.pic.master.R.id.tvYearPrice, "field 'tvPurchasesPrice'", TextView.class),
                Utils.findRequiredViewAsType(source, com.pic.master.R.id.tvOneTimePrice, "field 'tvPurchasesPrice'", TextView.class)
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        VipActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so that any later unbind call hits the check above.
        this.target = null;

        target.scrollView = null;
        target.tabContent = null;
        target.arvFeatures = null;
        target.ivHint = null;
        target.tvContent = null;
        target.btnRestorePro = null;
        target.tabPurchases = null;
        target.tvPurchasesPrice = null;

        // Removing the listeners drops the views' references to the activity held by the captured
        // target.
        viewRestorePro.setOnClickListener(null);
        viewRestorePro = null;
        viewMonthly.setOnClickListener(null);
        viewMonthly = null;
        viewYearly.setOnClickListener(null);
        viewYearly = null;
        viewOneTime.setOnClickListener(null);
        viewOneTime = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        // The banner had a long-click listener rather than a click listener, so that is the one
        // removed.
        viewBanner.setOnLongClickListener(null);
        viewBanner = null;
    }
}
