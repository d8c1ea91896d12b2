// Stand-in for the AOSP datetimepicker's RadialPickerLayout: here a plain frame holding the
// android.widget.TimePicker that TimePickerDialog shows; it is the view passed to onTimeSet.
package com.android.datetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }
}
