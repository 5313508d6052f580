// Stand-in for the calendar library's OnLongDayClickListener (not served by any reachable registry).
package com.vdesmet.lib.calendar;

import android.view.View;

public interface OnLongDayClickListener {
    boolean onLongDayClick(long dayStartTime, View dayView);
}
