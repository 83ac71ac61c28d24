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
 * Spinner adapter showing each item through toString(); MemCard here is a type parameter, not a
 * concrete class.
 */
public class MemCardAdapter<MemCard> extends ArrayAdapter<MemCard> {
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        CheckedTextView checkedTextview = (CheckedTextView) inflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, prnt, false);
        checkedTextview.setText(getItem(position).toString());
        checkedTextview.setBackgroundResource(R.color.light_grey);
        return checkedTextview;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TextView checkedTextview = (TextView) inflater.inflate(
                android.R.layout.simple_spinner_item, prnt, false);
        checkedTextview.setText(getItem(pos).toString());
        checkedTextview.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        return checkedTextview;
    }


    public MemCardAdapter(Context context, int resource, List<MemCard> objects) {
        super(context, resource, objects);
    }
}
