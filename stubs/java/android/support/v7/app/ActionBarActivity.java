// Stand-in for appcompat-v7's ActionBarActivity (appcompat is not served): a plain Activity whose
// support action bar is the platform's, set from the support Toolbar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class ActionBarActivity extends Activity {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
