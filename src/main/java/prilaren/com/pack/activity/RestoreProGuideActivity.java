package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pic.master.R;

/**
 * Tells how a Pro purchase made earlier is restored.
 */
public class RestoreProGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_pro_guide);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }
}
