// Stand-in for the ad network's screen, which is not rebuilt: it answers android.intent.action.SHOW_CUSTOM_AD
// with one line naming the ad type that was asked for.
package ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Ad: " + this.getIntent().getStringExtra("type"));
        this.setContentView(text);
    }
}
