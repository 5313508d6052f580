/*
 * Binds each DrFreqModel in the list to a drfreq_row view that shows the doctor's name, planned
 * frequency and visit count.
 */
package com.zaldetra.application.rbechelonplanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** A row a doctor: name, frequency and visits. */
public class DrFreqAdapter extends ArrayAdapter<DrFreqModel> {

    public DrFreqAdapter(Context context, ArrayList<DrFreqModel> doctors) {
        super(context, R.layout.drfreq_row, doctors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list supplies one, so only new rows are inflated. All
        // three texts are set on every call because a reused row still shows its previous doctor.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.drfreq_row, parent, false);
        DrFreqModel drFreqModel = getItem(position);
        ((TextView) view.findViewById(R.id.drName)).setText(drFreqModel.getDrName());
        ((TextView) view.findViewById(R.id.drFreq)).setText("Frequency: " + drFreqModel.getDrFreq());
        ((TextView) view.findViewById(R.id.drVisit)).setText("Visits: " + drFreqModel.getDrVisit());
        return view;
    }
}
