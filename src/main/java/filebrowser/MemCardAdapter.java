/*
 * Styles spinner rows so the closed spinner draws white text and each dropdown row gets a light
 * grey background.
 */
package filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import my.mobi.android.apps4u.sdcardmanager.R;

/**
 * Spinner adapter showing each item through toString().
 */
public class MemCardAdapter<T> extends ArrayAdapter<T> {
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is never reused.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        CheckedTextView checkedTextview = (CheckedTextView) inflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, parent, false);
        // Each item must be non-null, since toString is called on it directly.
        checkedTextview.setText(getItem(position).toString());
        checkedTextview.setBackgroundResource(R.color.light_grey);
        return checkedTextview;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView checkedTextview = (TextView) inflater.inflate(
                android.R.layout.simple_spinner_item, parent, false);
        checkedTextview.setText(getItem(pos).toString());
        checkedTextview.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        return checkedTextview;
    }


    /**
     * The resource id goes to ArrayAdapter, but both overrides inflate the platform spinner
     * layouts instead.
     */
    public MemCardAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
