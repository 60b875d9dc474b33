/*
 * Supplies a fixed list of eight named filter entries, all using the same drawable, to a list or
 * grid view, and marks one entry as selected. The constructor builds the list, and getView fills
 * in the name, picture and selection marker for each row. setSelectedItem only stores the index;
 * the marker moves once the view is drawn again.
 */
package com.velneria.technologies.general.SnowCam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.technologies.general.SnowCam.R;
import com.velneria.technologies.general.SnowCommon.common.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseAdapter {
	private Context context;
	private List<FilterItem> items;
	private LayoutInflater mInflater;
	/**
	 * Index of the row that shows the marker; 0 is the first entry, "Normal".
	 */
	private int selectedItem = 0;

	public FilterAdapter(Context context) {
		this.context = context;

		items = new ArrayList<FilterItem>();
		
		FilterItem item1 = new FilterItem();
		item1.setFilterName("Normal");
		item1.setPicture(R.drawable.q_100);

		FilterItem item2 = new FilterItem();
		item2.setFilterName("Remember");
		item2.setPicture(R.drawable.q_100);
		
		FilterItem item3 = new FilterItem();
		// Names are shown exactly as written here.
		item3.setFilterName("Nagetive");
		item3.setPicture(R.drawable.q_100);
		
		FilterItem item4 = new FilterItem();
		item4.setFilterName("Relief");
		item4.setPicture(R.drawable.q_100);
		
		FilterItem item5 = new FilterItem();
		item5.setFilterName("Bright");
		item5.setPicture(R.drawable.q_100);
		
		FilterItem item6 = new FilterItem();
		item6.setFilterName("Dark");
		item6.setPicture(R.drawable.q_100);
		
		FilterItem item7 = new FilterItem();
		item7.setFilterName("Fuzzy");
		item7.setPicture(R.drawable.q_100);
		
		FilterItem item8 = new FilterItem();
		item8.setFilterName("Sharpen");
		item8.setPicture(R.drawable.q_100);
		
		items.add(item1);
		items.add(item2);
		items.add(item3);
		items.add(item4);
		items.add(item5);
		items.add(item6);
		items.add(item7);
		items.add(item8);
		
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		FilterItem item;
		// convertView is reused when given, so every field, including the marker's visibility, is
		// set again below.
		if (v == null) {
			v = mInflater.inflate(R.layout.filter_item, null);
		}

		item = items.get(position);

		TextView name = (TextView) v.findViewById(R.id.filter_name);
		name.setText(item.getFilterName());
		
		ImageView image = (ImageView) v.findViewById(R.id.filter_show_image);
		image.setImageDrawable(context.getResources().getDrawable(item.getPicture()));
		
		ImageView select = (ImageView) v.findViewById(R.id.filter_select_tag);
		if(selectedItem == position) {
			select.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the marker but keeps its space, so rows keep the same layout.
			select.setVisibility(View.INVISIBLE);
		}
		
		return v;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	/**
	 * No range check; a value outside 0 to 7 leaves no row marked.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
