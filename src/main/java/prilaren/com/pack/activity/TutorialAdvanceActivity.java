/*
 * Lists the tutorials from ShopManager in a vertical RecyclerView through an inline adapter; each
 * row shows a title and tips numbered by GuideActivity.numbered. tryTutorial copies each
 * material's asset into a tutorials folder under PathManager's root, records the copy's path in
 * material.filePath, then posts a ChoseMaterialEvent on EventBus and finishes.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.master.R;
import com.prilaren.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import prilaren.com.pack.bean.TutorialAdvance;
import prilaren.com.pack.event.ChoseMaterialEvent;
import prilaren.com.pack.manager.PathManager;
import prilaren.com.pack.manager.ShopManager;
import prilaren.com.pack.utils.ToastUtil;

/**
 * The list of advanced tutorials, each with its tips. Opened from the editor (extra "fromEdit"),
 * a tutorial can be tried: its pictures are fetched and handed to the editor, which adds them as
 * layers, and the page closes.
 */
public class TutorialAdvanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_advance);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        // Defaults to false, so a launch without this extra hides Try on every row.
        boolean fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        List<TutorialAdvance> tutorials = ShopManager.getInstance().getTutorialAdvances();
        RecyclerView list = findViewById(R.id.rvTutorials);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_tutorial_advance, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TutorialAdvance tutorial = tutorials.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(tutorial.title);
                ((TextView) holder.itemView.findViewById(R.id.tvTips)).setText(GuideActivity.numbered(tutorial.tips));
                View tvTry = holder.itemView.findViewById(R.id.tvTry);
                tvTry.setVisibility(fromEdit ? View.VISIBLE : View.GONE);
                // The listener is set again on each bind because holders are reused. The lambda
                // captures this row's tutorial, so a recycled row never tries the tutorial it
                // showed before.
                tvTry.setOnClickListener(v -> tryTutorial(tutorial));
            }

            @Override
            public int getItemCount() {
                return tutorials.size();
            }
        });
    }

    /**
     * Copies the tutorial's pictures from the assets to the device and hands them to the editor.
     */
    private void tryTutorial(TutorialAdvance tutorial) {
        File dir = new File(PathManager.getInstance().getRootPath(), "tutorials");
        // The result is ignored. If the folder cannot be made, opening the output file throws an
        // IOException, and the catch below turns that into a toast.
        dir.mkdirs();
        for (TutorialAdvance.Material material : tutorial.materials) {
            File file = new File(dir, material.image);
            // The asset name is reused as the file name, so each try overwrites the copy left by
            // an earlier one.
            try (InputStream in = getAssets().open("tutorials/" + material.image);
                 OutputStream out = new FileOutputStream(file)) {
                FileUtils.copy(in, out);
                material.filePath = file.getPath();
            } catch (IOException e) {
                ToastUtil.show(R.string.tut_load_failed);
                // A failed copy stops the loop. Materials copied before it keep their new paths,
                // no event is posted, and the page stays open after the toast.
                return;
            }
        }
        // The event carries the tutorial's id and the same material objects whose filePath was
        // just set.
        EventBus.getDefault().post(new ChoseMaterialEvent(tutorial.id, tutorial.materials));
        finish();
    }
}
