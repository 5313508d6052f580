// Stand-in for the calendar library's CalendarView (not served by any reachable registry): a month grid,
// Monday first, of the month given to setFirstValidDay. Each day cell shows its number over a bar of
// each colour that the DayAdapter gives; a tap reports the day's start, a long press the day and its cell.
package com.vdesmet.lib.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private Calendar month;
    private DayAdapter dayAdapter;
    private OnDayClickListener onDayClickListener;
    private OnLongDayClickListener onLongDayClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFirstValidDay(Calendar firstValidDay) {
        month = (Calendar) firstValidDay.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        build();
    }

    public void setDayAdapter(DayAdapter dayAdapter) {
        this.dayAdapter = dayAdapter;
        build();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setLongOnDayClickListener(OnLongDayClickListener listener) {
        onLongDayClickListener = listener;
    }

    private void build() {
        removeAllViews();
        if (month == null) {
            return;
        }
        Calendar day = (Calendar) month.clone();
        int leading = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout week = null;
        for (int cell = 0; cell < leading + days || cell % 7 != 0; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View view = cell < leading || cell >= leading + days ? new View(getContext()) : dayCell(day);
            week.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (view instanceof LinearLayout) {
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private View dayCell(Calendar day) {
        final long dayStart = day.getTimeInMillis();
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setPadding(2, 8, 2, 8);
        TextView number = new TextView(getContext());
        number.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        number.setGravity(Gravity.CENTER);
        cell.addView(number);
        int[] colors = dayAdapter == null ? new int[0] : dayAdapter.getCategoryColors(dayStart);
        for (int color : colors) {
            View bar = new View(getContext());
            bar.setBackgroundColor(color);
            cell.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 6));
        }
        cell.setOnClickListener(v -> {
            if (onDayClickListener != null) {
                onDayClickListener.onDayClick(dayStart);
            }
        });
        cell.setOnLongClickListener(v -> onLongDayClickListener != null && onLongDayClickListener.onLongDayClick(dayStart, v));
        return cell;
    }
}
