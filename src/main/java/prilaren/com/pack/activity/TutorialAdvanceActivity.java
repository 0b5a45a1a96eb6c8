package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pic.master.R;

/**
 * The list of advanced tutorials, opened from the editor's top bar.
 */
public class TutorialAdvanceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_advance);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }
}
