// Stand-in for the RWidgetHelper library (com.ruffian.library.widget): the helper of RTextView.
package com.ruffian.library.widget.helper;

import android.widget.TextView;

public class RTextViewHelper extends RBaseHelper {

    public RTextViewHelper(TextView view) {
        super(view);
    }
}
