/*
 * Shows a project's saved picture and lets it be shared: onCreate loads the project of the
 * "projectId" extra, decodes its image path into ivResult, and the share button offers that same
 * file to other apps through a FileProvider content URI in an ACTION_SEND chooser.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.pic.master.R;

import java.io.File;

import prilaren.com.pack.manager.ProjectManager;
import prilaren.com.pack.utils.BitmapUtil;

/**
 * Shows the picture the editor saved for the project of "projectId" and hands it to the system's
 * share sheet.
 */
public class ResultShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_share);
        String imagePath = ProjectManager.getInstance().loadProject(getIntent().getLongExtra("projectId", 0)).getImagePath();
        ((ImageView) findViewById(R.id.ivResult)).setImageBitmap(BitmapUtil.decode(imagePath));
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnShare).setOnClickListener(v -> {
            // The authority must match a FileProvider declared for this package, and the file must
            // lie in one of its configured paths, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imagePath));
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.sub2_share)));
        });
    }
}
