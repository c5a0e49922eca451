/*
 * Supplies grid cells that pair each label in values with the drawable id at the same index in the
 * image array. For every position it inflates R.layout.gridview_row and fills its text and image.
 */
package com.velvino.mobrecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final Integer[] valuesimages;

	/**
	 * The item count comes from values, so the image array must be at least as long or getView
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public MenuArrayAdapter(Context context, String[] values,Integer[] mThumbIdsfinal) {
		super(context, R.layout.gridview_row, values);
		this.context = context;
		this.values = values;
		this.valuesimages = mThumbIdsfinal;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
		ImageView imageview = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
		
		// split multi-word labels onto separate lines; single words get a trailing line break
	String	tt = values[position];
		// For example, "Mobile Recharge" becomes "Mobile\nRecharge", while "DTH" becomes "DTH\n".
		if (tt.contains(" "))
			 tt = tt.replace(" ", "\n");
		else
			 tt = tt + "\n";
		textView.setText(tt);
		imageview.setImageResource(valuesimages[position]);
		
		return rowView;
	}
}
