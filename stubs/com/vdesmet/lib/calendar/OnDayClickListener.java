// Stand-in for the calendar library's OnDayClickListener (not served by any reachable registry).
package com.vdesmet.lib.calendar;

public interface OnDayClickListener {
    void onDayClick(long dayStartTime);
}
