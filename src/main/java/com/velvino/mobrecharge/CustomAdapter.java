package com.velvino.mobrecharge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Operator spinner adapter: each row is the layout's TextView with the operator's name and its
 * logo on the left (none where the image id is 0). The items are the names, so
 * getSelectedItem() gives the label.
 */
public class CustomAdapter extends ArrayAdapter<String> {
	private final Integer[] images;

	public CustomAdapter(Context context, int layout, String[] names, Integer[] images) {
		super(context, layout, names);
		this.images = images;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return withImage(position, super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return withImage(position, super.getDropDownView(position, convertView, parent));
	}

	private View withImage(int position, View row) {
		((TextView) row).setCompoundDrawablesWithIntrinsicBounds(images[position], 0, 0, 0);
		return row;
	}
}
