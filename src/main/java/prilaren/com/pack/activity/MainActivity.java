/*
 * Runs the home screen. onCreate builds four RecyclerView pages (toolbox, features, templates,
 * projects) over a pager, with tabs that switch between them. Picking a picture is a round trip: a
 * page starts the system picker with a request code, and a feature or toolbox entry records what
 * was tapped in pickingFeature or pickingTool. onActivityResult then copies the picture into the
 * cache, checks that it decodes, and opens the editor on a new project or feature. The toolbox
 * order is kept in prefs and rebuilt in onResume, and the selecting flag with selectedIds drives
 * the project grid and its delete, save and export actions.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.pic.master.R;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import prilaren.com.pack.activity.vip.VipActivity;
import prilaren.com.pack.activity.vip.VipChristmasActivity;
import prilaren.com.pack.activity.vip.VipCountdownActivity;
import prilaren.com.pack.activity.vip.VipCountdownSaleActivity;
import prilaren.com.pack.activity.vip.VipNewYearActivity;
import prilaren.com.pack.adapter.ItemListAdapter;
import prilaren.com.pack.analytics.ResultCallback;
import prilaren.com.pack.bean.Config;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveManager;
import prilaren.com.pack.manager.DemoFilterItems;
import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.BitmapUtil;
import prilaren.com.pack.utils.FileCopyUtil;
import prilaren.com.pack.utils.FileUtil;
import prilaren.com.pack.utils.ToastUtil;
import prilaren.com.pack.utils.prefs.PrefsManager;
import prilaren.com.pack.utils.download.DownloadState;
import prilaren.com.pack.view.NoScrollViewPager;
import prilaren.com.pack.view.anim.SpreadView;
import prilaren.com.pack.view.clippathlayout.transition.TransitionFrameLayout;

/**
 * The home screen: four tabs over a pager (toolbox, features, templates, projects); the projects
 * page lists the saved projects, which can be selected to be deleted or saved as pictures.
 */
public class MainActivity extends Activity {
    /**
     * Request code of the add button's picker; its result only adds a project and shows it on the
     * projects page.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_PICK_FEATURE_IMAGE = 2;
    /**
     * Page indexes follow the order of the pages array in instantiateItem: 0 toolbox, 1 features,
     * 2 templates, 3 projects.
     */
    static final int PAGE_TEMPLATES = 2;
    private static final int PAGE_PROJECTS = 3;
    /** The page to open on (default: the projects). */
    static final String EXTRA_PAGE = "page";
    /**
     * Prefs key of the toolbox order: the keys that key() gives, joined with commas, e.g.
     * "5,9.1,3".
     */
    private static final String TOOLBOX_ORDER = "toolboxOrder";
    /** A picture picked for a toolbox entry comes back under this code plus the entry's index. */
    private static final int REQUEST_PICK_TOOLBOX_IMAGE = 100;
    /**
     * The editor's toolbox entries ("toolboxIndex"), each with the name of the tool it opens: the
     * menu, or the sub-editor it starts. The filter and glitch entries are also listed once per
     * demo preset of DemoFilterItems, with its place there as a third value ("toolboxSubIndex").
     */
    private static final int[][] TOOLBOX = {
            {1, R.string.Art}, {2, R.string.edit_edit}, {3, R.string.Adjust}, {4, R.string.Stickers},
            {5, R.string.edit_style}, {6, R.string.eraser_title}, {7, R.string.edit_cutout},
            {8, R.string.edit_aging}, {9, R.string.Filter}, {11, R.string.Glitch}, {12, R.string.Double_Exposure},
            {13, R.string.edit_shape}, {14, R.string.edit_color_splash}, {15, R.string.Magic_Sky},
            {16, R.string.home_tool_fit_shape}, {17, R.string.home_tool_fit_frame}};

    /**
     * The screen's views. tvList holds one tab label per page, and its size is the pager's page
     * count.
     */
    TransitionFrameLayout transitionFrameLayout;
    ViewGroup tabMain;
    ViewGroup tabInteractive;
    SpreadView spreadView;
    ImageView loadingMask;
    View ivPurchase;
    View lottieFreeLimit;
    View tagNewSetting;
    View tvTest;
    View tvExport2Template;
    View ivAdd;
    NoScrollViewPager viewPager;
    /**
     * The selection bar and bottom actions are shown only while selecting; tvSelectedNum and
     * tvSelectAll are rewritten by updateSelection.
     */
    View selectingBar;
    TextView tvSelectedNum;
    View selectingBottom;
    View tvDelete;
    TextView tvSelectAll;
    View tvSave;
    List<TextView> tvList;

    private Unbinder unbinder;
    RecyclerView rvToolbox;
    /**
     * The toolbox page's rows, handed to its adapter by reference; onResume refills this same list
     * in place so the adapter keeps seeing it.
     */
    private final List<int[]> toolbox = new ArrayList<>();
    RecyclerView rvTemplates;
    RecyclerView rvFeatures;
    /** The toolbox row whose picture is being picked. */
    private int[] pickingTool;
    /** The feature whose picture is being picked. */
    private Feature pickingFeature;
    /**
     * Two-column grid of the saved projects, the last page.
     */
    private RecyclerView rvProjects;
    private ProjectAdapter projectAdapter;
    /**
     * True while the grid is in selection mode; a tap then toggles a project instead of opening
     * it.
     */
    private boolean selecting;
    /**
     * Ids of the selected projects. Actions walk ProjectManager's list and keep those whose id is
     * here, so they run in the manager's order, not the order of selection.
     */
    private final Set<Long> selectedIds = new LinkedHashSet<>();

    /**
     * Offers the interactive tutorials over activity; the one picked is passed to callback once
     * its files are in place. A tap beside the list closes it.
     */
    public static void showInteractiveTutorial(Activity activity, ResultCallback<Interactive> callback) {
        // The overlay covers the whole activity, and the list panel goes inside it.
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundResource(R.color.home_interactive_bg);
        // close detaches the overlay from the parent that addContentView gave it. It runs on a tap
        // on the overlay and after a tutorial is picked.
        Runnable close = () -> ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay.setOnClickListener(v -> close.run());
        addInteractiveList(activity, overlay, close, callback);
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the list of the interactive tutorials to container. A tap on one brings its files into
     * place, then runs close and hands it to callback.
     */
    private static void addInteractiveList(Activity activity, ViewGroup container, Runnable close,
                                           ResultCallback<Interactive> callback) {
        // Inflated with attachToRoot false, so it takes its layout params from container, then it
        // is added by hand at the end.
        View panel = LayoutInflater.from(activity).inflate(R.layout.layout_interactive_list, container, false);
        RecyclerView list = panel.findViewById(R.id.rvInteractive);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ItemListAdapter<Interactive>(R.layout.item_interactive) {
            {
                // Instance initializer of the anonymous adapter: the list is set once, when the
                // adapter is built.
                setList(InteractiveManager.getInstance().getInteractives());
            }

            @Override
            protected void bind(Holder holder, Interactive interactive, int position) {
                holder.tvName.setText(interactive.name);
            }

            @Override
            protected void onItemClick(Interactive interactive, int position) {
                // Only SUCCESS closes the list and delivers the tutorial; any other state the
                // download reports leaves the list open.
                ResultCallback<DownloadState> ready = state -> {
                    if (state == DownloadState.SUCCESS) {
                        close.run();
                        callback.onResult(interactive);
                    }
                };
                // A tutorial that is already downloaded skips the download and is delivered at
                // once.
                if (interactive.downloadState == DownloadState.SUCCESS) {
                    ready.onResult(DownloadState.SUCCESS);
                } else {
                    interactive.downloadAndLoading(activity, ready);
                }
            }
        });
        container.addView(panel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binds the layout's views to the fields before any of them is used below; onDestroy
        // releases the binding.
        unbinder = ButterKnife.bind(this);

        // The adapter reads ProjectManager's list on each bind and holds no copy of its own.
        projectAdapter = new ProjectAdapter();
        rvProjects = new RecyclerView(this);
        rvProjects.setLayoutManager(new GridLayoutManager(this, 2));
        rvProjects.setAdapter(projectAdapter);
        // The list this page shows starts empty here and is filled in onResume.
        rvToolbox = namesPage(new ItemListAdapter<int[]>(R.layout.item_interactive) {
            {
                setList(toolbox);
            }

            @Override
            protected void bind(Holder holder, int[] tool, int position) {
                holder.tvName.setText(toolboxName(MainActivity.this, tool));
            }

            @Override
            protected void onItemClick(int[] tool, int position) {
                // Recorded so onActivityResult can tell which demo preset, if any, the tapped
                // entry carries.
                pickingTool = tool;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The entry's index is folded into the request code: entry 9 gives 109, which is
                // read back as 109 - 100 = 9.
                startActivityForResult(intent, REQUEST_PICK_TOOLBOX_IMAGE + tool[0]);
            }
        });
        rvTemplates = namesPage(new ItemListAdapter<TemplateProject>(R.layout.item_interactive) {
            {
                setList(TemplateGroup.collageTemplateGroup.items);
            }

            @Override
            protected void bind(Holder holder, TemplateProject template, int position) {
                holder.tvName.setText(template.name);
            }

            @Override
            protected void onItemClick(TemplateProject template, int position) {
                openTemplate(template);
            }
        });
        rvFeatures = namesPage(new ItemListAdapter<Feature>(R.layout.item_adapter_file_kind) {
            {
                // Read from assets once, when the page is built; a read failure leaves the page
                // empty.
                setList(loadFeatures());
            }

            @Override
            protected void bind(Holder holder, Feature feature, int position) {
                holder.tvName.setText(feature.name);
                // Only the first preview is shown, and only when the feature has one.
                if (feature.previews != null && !feature.previews.isEmpty()) {
                    Feature.loadThumbnail(holder.ivThumb, feature.previews.get(0));
                }
            }

            @Override
            protected void onItemClick(Feature feature, int position) {
                // Kept until the picker returns. REQUEST_PICK_FEATURE_IMAGE carries no index, so
                // this field alone says which feature was tapped.
                pickingFeature = feature;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_FEATURE_IMAGE);
            }
        });
        viewPager.setAdapter(new HomePagerAdapter());
        for (int i = 0; i < tvList.size(); i++) {
            // A copy made for each pass of the loop, because the lambda needs an effectively final
            // value.
            int page = i;
            tvList.get(i).setOnClickListener(v -> selectTab(page));
        }
        tvExport2Template.setOnClickListener(v -> exportSelectedToTemplates());
        tvTest.setOnClickListener(v -> startActivity(new Intent(this, JYIEditActivity.class)));
        // Opens on the page named by the starting intent, else on the projects page.
        selectTab(getIntent().getIntExtra(EXTRA_PAGE, PAGE_PROJECTS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // projects, and the toolbox's order (settings), may have changed in another screen
        projectAdapter.notifyDataSetChanged();
        // Rebuilt from toolboxRows, so an order saved through keepToolboxOrder shows here.
        toolbox.clear();
        toolbox.addAll(toolboxRows());
        rvToolbox.getAdapter().notifyDataSetChanged();
    }

    /**
     * The toolbox entries in the order the settings keep: first those the kept order names, then
     * the rest as listed.
     */
    static List<int[]> toolboxRows() {
        // Starts from the fixed entries, then adds one row per filter demo preset ({9, Filter, i})
        // and one per effect preset ({11, Glitch, i}).
        List<int[]> rows = new ArrayList<>(Arrays.asList(TOOLBOX));
        for (int i = 0; i < DemoFilterItems.instance.getFilterItems().size(); i++) {
            rows.add(new int[]{9, R.string.Filter, i});
        }
        for (int i = 0; i < DemoFilterItems.instance.getEffectItems().size(); i++) {
            rows.add(new int[]{11, R.string.Glitch, i});
        }
        // With no saved order, the split gives a single empty key. It matches no row, so nothing
        // moves.
        List<String> order = Arrays.asList(PrefsManager.getInstance().getCommonPrefs().getString(TOOLBOX_ORDER, "").split(","));
        // Rows named in the kept order rank by their place there. All others rank order.size()
        // and, because List.sort is stable, keep their listed order. Example: a kept "5,9.1" puts
        // entry 5 first, filter preset 1 second, then the rest as built.
        rows.sort(Comparator.comparingInt(row -> order.contains(key(row)) ? order.indexOf(key(row)) : order.size()));
        return rows;
    }

    /** Keeps rows' order for the toolbox page. */
    static void keepToolboxOrder(List<int[]> rows) {
        // Keys are stored in the given order; reading them back through toolboxRows restores that
        // order.
        List<String> keys = new ArrayList<>();
        for (int[] row : rows) {
            keys.add(key(row));
        }
        PrefsManager.getInstance().getCommonPrefs().putString(TOOLBOX_ORDER, String.join(",", keys));
    }

    /** A toolbox entry's index, with its demo preset's place after a dot. */
    private static String key(int[] tool) {
        // {9, Filter, 2} gives "9.2" and {3, Adjust} gives "3", so each preset row has a key of
        // its own.
        return tool.length > 2 ? tool[0] + "." + tool[2] : String.valueOf(tool[0]);
    }

    /** The tool's name, with its demo preset's name after " · ". */
    static String toolboxName(Context context, int[] tool) {
        // tool[1] is the string resource of the entry's name.
        String name = context.getString(tool[1]);
        if (tool.length > 2) {
            DemoFilterItems demos = DemoFilterItems.instance;
            // Index 9 reads the filter presets and any other index the effect presets; tool[2] is
            // the preset's place in that list.
            name += " · " + (tool[0] == 9 ? demos.getFilterItems() : demos.getEffectItems()).get(tool[2]).getShowName();
        }
        return name;
    }

    @Override
    protected void onDestroy() {
        // Bindings are released before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }

    /** The one-tap features, from assets/config/features.json; empty if it can't be read. */
    private List<Feature> loadFeatures() {
        // try-with-resources closes the stream on success and on failure alike.
        try (InputStream in = getAssets().open("config/features.json")) {
            return Arrays.asList(JsonUtil.readValue(FileUtils.readToString(in), Feature[].class));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a parse error included, yields an empty list.
            return new ArrayList<>();
        }
    }

    /**
     * Opens the editor on a new project laid out as template, once the template's files (its
     * asset package) are unpacked.
     */
    private void openTemplate(TemplateProject template) {
        // The editor opens only when the template's files are ready; otherwise unpackTemplate has
        // already shown the failure toast.
        if (unpackTemplate(template)) {
            startActivity(new Intent(this, EditActivity.class).putExtra("templateProject", template));
        }
    }

    /**
     * Opens the editor with the feature applied to the picture at imagePath (also its one "paths"
     * entry): on a new project laid out as the feature's template, with the picture in its layers,
     * or, for a feature without a template, on a new project of the picture.
     */
    private void openFeature(Feature feature, String imagePath) {
        // This sets the path on the feature object itself, which is then put into the intent.
        feature.params.imagePath = imagePath;
        Intent intent = new Intent(this, EditActivity.class).putExtra("feature", feature)
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(imagePath)));
        // Without a template, the feature is applied to a plain project of the picture. That
        // project is registered with ProjectManager before the editor opens on its id.
        if (feature.project == null) {
            Project project = new Project(imagePath);
            ProjectManager.getInstance().addProject(project);
            startActivity(intent.putExtra("projectId", project.id));
            return;
        }
        // A template holding only the feature's project name, which unpackTemplate then brings
        // into place.
        TemplateProject template = new TemplateProject();
        template.name = feature.project;
        if (unpackTemplate(template)) {
            startActivity(intent.putExtra("templateProject", template));
        }
    }

    /** Unpacks the template's asset package unless its files are in place; false when that fails. */
    private boolean unpackTemplate(TemplateProject template) {
        // A template whose files already load is used as it is.
        if (template.getTemplate() == null) {
            File zip = new File(template.getFileZipPath());
            // Creates the zip's folder so that FileOutputStream can open the file.
            zip.getParentFile().mkdirs();
            try (InputStream in = getAssets().open(template.getAssetZipDir());
                 OutputStream out = new FileOutputStream(zip)) {
                FileUtils.copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both must hold: the zip unpacks, and the template then loads.
            if (!template.unZipFile() || template.getTemplate() == null) {
                ToastUtil.show(R.string.home_template_failed);
                return false;
            }
        }
        return true;
    }

    /** A page that lists the names that adapter binds. */
    private RecyclerView namesPage(ItemListAdapter<?> adapter) {
        // Each of these pages is a plain vertical list.
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return list;
    }

    private void selectTab(int page) {
        for (int i = 0; i < tvList.size(); i++) {
            // Only the tab of the shown page is marked selected.
            tvList.get(i).setSelected(i == page);
        }
        // false switches the page without a scroll animation.
        viewPager.setCurrentItem(page, false);
    }

    void onClick(View view) {
        // ivAdd picks a picture for a new project, and ivSetting opens the settings.
        if (view.getId() == R.id.ivAdd) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (view.getId() == R.id.ivSetting) {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no Uri, does nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            addProject(data.getData());
        } else if (requestCode == REQUEST_PICK_FEATURE_IMAGE) {
            // Copied into the cache as "feature" plus the extension; null means the toast has
            // already been shown.
            File image = copyPicked(data.getData(), "feature");
            if (image != null) {
                openFeature(pickingFeature, image.getPath());
            }
        } else if (requestCode > REQUEST_PICK_TOOLBOX_IMAGE) {
            // the editor opens on the new project with the toolbox entry's tool
            Project project = addProject(data.getData());
            // Toolbox codes are above 100, so index is the entry's own index, 1 to 17.
            int index = requestCode - REQUEST_PICK_TOOLBOX_IMAGE;
            // demo is the preset's place only when the recorded row is the same entry and carries
            // a preset; otherwise it is -1. Example: code 109 with pickingTool {9, Filter, 2}
            // gives 2, and with {9, Filter} it gives -1.
            int demo = pickingTool != null && pickingTool[0] == index && pickingTool.length > 2 ? pickingTool[2] : -1;
            if (project != null) {
                // haveUseToolboxDemo is 1 exactly when a preset was chosen.
                startActivity(new Intent(this, EditActivity.class).putExtra("projectId", project.id)
                        .putExtra("toolboxIndex", index).putExtra("toolboxSubIndex", demo)
                        .putExtra("haveUseToolboxDemo", demo >= 0 ? 1 : 0));
            }
        }
    }

    /**
     * Copies the picked picture into the cache, makes a project of it and lists it first; null
     * when the picture can't be read.
     */
    private Project addProject(Uri uri) {
        // The cache copy is named "picked", so a later pick with the same extension reuses the
        // same file name.
        File image = copyPicked(uri, "picked");
        if (image == null) {
            return null;
        }
        // The project is built while the copy still exists; the copy is deleted right after.
        Project project = new Project(image.getPath());
        ProjectManager.getInstance().addProject(project);
        image.delete();
        projectAdapter.notifyDataSetChanged();
        // Shows the new project on its page; for a toolbox pick, the editor is started right after
        // this returns.
        selectTab(PAGE_PROJECTS);
        return project;
    }

    /** The picked picture copied into the cache as name; null (with a toast) when it can't be read. */
    private File copyPicked(Uri uri, String name) {
        // String.valueOf turns a missing path segment into the text "null" instead of failing.
        String extension = FileUtils.getExtension(String.valueOf(uri.getLastPathSegment()));
        // An empty extension falls back to "jpg".
        File image = new File(getCacheDir(), name + "." + (extension.isEmpty() ? "jpg" : extension));
        if (!FileCopyUtil.copyFromUri(this, image.getPath(), uri)) {
            ToastUtil.show(R.string.home_open_image_failed);
            return null;
        }
        // Decodes only the bounds. A width of zero or less means the file could not be read as a
        // picture, so the copy is removed.
        if (BitmapUtil.decodeBounds(image.getPath()).outWidth <= 0) {
            image.delete();
            ToastUtil.show(R.string.home_open_image_failed);
            return null;
        }
        return image;
    }

    void clickPurchase() {
        VipActivity.start(this, false);
    }

    /**
     * Opens the festival sale that runs now, else the countdown sale when it is open to this user,
     * else the purchase page.
     */
    void onClickGift() {
        Config config = ShopManager.getInstance().getConfig();
        // One timestamp is used for every check below.
        long now = System.currentTimeMillis();
        // Checked in a fixed order: Christmas, New Year, the countdown festival sale, the
        // countdown sale, then the purchase page. The first that holds wins.
        if (runs(config.christmasSale, now)) {
            startActivity(new Intent(this, VipChristmasActivity.class));
        } else if (runs(config.newYearSale, now)) {
            startActivity(new Intent(this, VipNewYearActivity.class));
        } else if (runs(config.countdownSale, now)) {
            startActivity(new Intent(this, VipCountdownActivity.class));
        } else if (config.VipCountdownSale != null && config.VipCountdownSale.isOpenSale()) {
            startActivity(new Intent(this, VipCountdownSaleActivity.class));
        } else {
            VipActivity.start(this, false);
        }
    }

    private static boolean runs(Config.FestivalSale sale, long now) {
        // A sale counts only when it exists, is switched on and is running at now.
        return sale != null && sale.isOpenSale() && sale.isOnSale(now);
    }

    void clickInteractive() {
        tabInteractive.setVisibility(View.VISIBLE);
        // The list is added only the first time; later opens just show the tab again.
        if (tabInteractive.findViewById(R.id.rvInteractive) == null) {
            // Here close only hides the tab, so the list stays in place for the next open.
            addInteractiveList(this, tabInteractive, this::clickCloseInteractive, interactive ->
                    startActivity(new Intent(this, EditActivity.class).putExtra("interactiveId", interactive.id)));
        }
    }

    void clickCloseInteractive() {
        tabInteractive.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the test tools.
     */
    boolean onTitleLongClick() {
        // Both test views follow tvTest's state, so they are always shown or hidden together.
        int visibility = tvTest.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        tvTest.setVisibility(visibility);
        tvExport2Template.setVisibility(visibility);
        // Returning true consumes the long click.
        return true;
    }

    private void exportSelectedToTemplates() {
        for (Project project : getSelectedProjects()) {
            // Each project gets a folder named after its id, under the template dir.
            project.export2Template(FileUtil.getDir("template") + project.id + "/");
        }
        ToastUtil.show(getString(R.string.home_exported, FileUtil.getDir("template")));
    }

    private void setSelecting(boolean selecting) {
        // Entering and leaving selection mode both start from an empty selection.
        this.selecting = selecting;
        selectedIds.clear();
        selectingBar.setVisibility(selecting ? View.VISIBLE : View.GONE);
        selectingBottom.setVisibility(selecting ? View.VISIBLE : View.GONE);
        // The add button is hidden while selecting.
        ivAdd.setVisibility(selecting ? View.GONE : View.VISIBLE);
        updateSelection();
    }

    private void toggleSelected(Project project) {
        // remove returns false when the id was absent, so this toggles the project.
        if (!selectedIds.remove(project.id)) {
            selectedIds.add(project.id);
        }
        updateSelection();
    }

    private void updateSelection() {
        // all is false while nothing is selected, even when there are no projects, so the button
        // then offers select all.
        boolean all = !selectedIds.isEmpty() && selectedIds.size() == ProjectManager.getInstance().getProjects().size();
        tvSelectedNum.setText(getString(R.string.home_selected_num, selectedIds.size()));
        tvSelectAll.setText(all ? R.string.home_deselect_all : R.string.home_select_all);
        // Rebinds every cell so that each shows its selected state.
        projectAdapter.notifyDataSetChanged();
    }

    private List<Project> getSelectedProjects() {
        List<Project> selected = new ArrayList<>();
        for (Project project : ProjectManager.getInstance().getProjects()) {
            if (selectedIds.contains(project.id)) {
                selected.add(project);
            }
        }
        return selected;
    }

    void clickSelectAll() {
        List<Project> projects = ProjectManager.getInstance().getProjects();
        // The same test as updateSelection: if all are selected, deselect all; otherwise select
        // every project.
        boolean all = !selectedIds.isEmpty() && selectedIds.size() == projects.size();
        selectedIds.clear();
        if (!all) {
            for (Project project : projects) {
                selectedIds.add(project.id);
            }
        }
        updateSelection();
    }

    void clickDelete() {
        for (Project project : getSelectedProjects()) {
            // getSelectedProjects returns a new list, so this loop does not walk ProjectManager's
            // list directly.
            project.deleteProject();
        }
        // Leaving selection mode also refreshes the grid, through updateSelection.
        setSelecting(false);
    }

    /**
     * Copies the selected projects' result pictures into the pictures folder.
     */
    void clickSave() {
        File dir = FileUtil.getOutputDir();
        List<String> saved = new ArrayList<>();
        // One timestamp per save, plus the count of files saved so far, makes each name unique:
        // IMG_<time>_0.jpg, IMG_<time>_1.png and so on.
        long time = System.currentTimeMillis();
        for (Project project : getSelectedProjects()) {
            String path = project.getImagePath();
            // The extension comes from the source path. The counter advances only on a successful
            // copy.
            File file = new File(dir, "IMG_" + time + "_" + saved.size() + "." + FileUtils.getExtension(path));
            if (FileUtils.copyFile(new File(path), file)) {
                saved.add(file.getPath());
            }
        }
        // Asks the media scanner to index the new files so that galleries list them.
        MediaScannerConnection.scanFile(this, saved.toArray(new String[0]), null, null);
        ToastUtil.show(getString(R.string.home_saved, saved.size(), dir.getPath()));
        // Selection ends whether or not every copy worked.
        setSelecting(false);
    }

    void clickCancel() {
        setSelecting(false);
    }

    /**
     * The four tab pages: the toolbox, the features, the templates and the projects.
     */
    private class HomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // tvList must hold no more than four entries, the length of the pages array.
            return tvList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The order must match the tabs and the PAGE_ constants.
            View[] pages = {rvToolbox, rvFeatures, rvTemplates, rvProjects};
            View page = pages[position];
            // The same views are reused. destroyItem removes them from container so they can be
            // added again.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Each saved project as its result picture. A long press starts selecting; while selecting, a
     * tap selects or deselects.
     */
    private class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout's root must be an ImageView, since onBindViewHolder casts itemView
            // to one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_project, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Reads the live list at bind time, so notifyDataSetChanged is enough to show changes.
            Project project = ProjectManager.getInstance().getProjects().get(position);
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setSelected(selectedIds.contains(project.id));
            // Using editTime as the Glide signature changes the cache key whenever the project is
            // edited, so the same file path shows the new picture.
            Glide.with(imageView).load(new File(project.getImagePath()))
                    .signature(new ObjectKey(project.editTime)).into(imageView);
            imageView.setOnClickListener(v -> {
                if (selecting) {
                    toggleSelected(project);
                } else {
                    startActivity(new Intent(MainActivity.this, EditActivity.class).putExtra("projectId", project.id));
                }
            });
            // In normal mode, a long press enters selection mode and selects the pressed project.
            // While selecting, it does nothing but still consumes the press.
            imageView.setOnLongClickListener(v -> {
                if (!selecting) {
                    setSelecting(true);
                    toggleSelected(project);
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // Counts the same list that onBindViewHolder reads, so the positions match.
            return ProjectManager.getInstance().getProjects().size();
        }
    }
}
