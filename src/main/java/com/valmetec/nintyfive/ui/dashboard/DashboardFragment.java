/*
 * Shows a bare TextView holding the dashboard title string as this fragment's whole view; it is
 * built in code from the inflater's context, with no layout resource and no use of the container.
 */
package com.valmetec.nintyfive.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valmetec.nintyfive.R;

/** A destination of MainActivity's bottom navigation (xml/mobile_navigation): one line of text. */
public class DashboardFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setText(R.string.title_dashboard);
        return text;
    }
}
