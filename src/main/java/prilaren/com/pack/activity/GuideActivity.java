package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pic.master.R;

/**
 * The help page of an editor: shows the tutorial given in the extra "tutorial"; without one there
 * is nothing to show and the page closes.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getSerializableExtra("tutorial") == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }
}
