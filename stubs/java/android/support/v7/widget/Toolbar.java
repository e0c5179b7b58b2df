// Stand-in for appcompat-v7's Toolbar (appcompat is not served): the platform Toolbar under the
// support name, with the constructor that layout inflation uses.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    /**
     * Only this constructor exists here; appcompat's Toolbar also has a one-argument and a
     * three-argument one.
     */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
