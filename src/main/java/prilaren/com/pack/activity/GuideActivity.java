package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pic.master.R;

import prilaren.com.pack.bean.Tutorial;

/**
 * The help page of an editor: shows the tutorial given in the extra "tutorial", its title and
 * its numbered tips; without one there is nothing to show and the page closes.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tutorial tutorial = (Tutorial) getIntent().getSerializableExtra("tutorial");
        if (tutorial == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_guide);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(tutorial.title);
        ((TextView) findViewById(R.id.tvTips)).setText(numbered(tutorial.tips));
    }

    static String numbered(Iterable<String> tips) {
        StringBuilder text = new StringBuilder();
        int n = 0;
        for (String tip : tips) {
            text.append(n == 0 ? "" : "\n\n").append(++n).append(". ").append(tip);
        }
        return text.toString();
    }
}
