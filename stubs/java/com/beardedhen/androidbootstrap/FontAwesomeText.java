// Stand-in for Android-Bootstrap 1.x's FontAwesomeText (only 2.x, another API, is served): a
// TextView in iconics' FontAwesome typeface. A layout's android:text "fa-..." names its icon.
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mikepenz.iconics.typeface.FontAwesome;

public class FontAwesomeText extends TextView {
    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(new FontAwesome().getTypeface(context));
        if (getText().toString().startsWith("fa-")) {
            setIcon(getText().toString());
        }
    }

    /** "fa-smile-o" is iconics' FontAwesome.Icon.faw_smile_o. */
    public void setIcon(String icone) {
        setText(String.valueOf(FontAwesome.Icon.valueOf("faw_" + icone.substring(3).replace('-', '_')).getCharacter()));
    }
}
