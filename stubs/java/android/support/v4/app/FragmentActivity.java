// Stand-in for support-v4's FragmentActivity: an empty Activity type, only because Glide 3 checks
// for it (no app class extends it, so Glide takes its platform-fragment path).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
