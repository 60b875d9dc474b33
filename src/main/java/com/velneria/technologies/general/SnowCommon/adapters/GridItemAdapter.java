/*
 * Base adapter for the effect and frame rows. getView inflates R.layout.filter_item or reuses a
 * recycled cell. It fills the cell with the subclass's getName label and the single origBitmap,
 * and shows the select tag only on the position stored in selectedItem. Subclasses supply only the
 * label.
 */
package com.velneria.technologies.general.SnowCommon.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velneria.technologies.general.SnowCam.R;

import java.util.ArrayList;

/**
 * A row of named cells that all show the same picture, with the marker on the selected one
 * (position 0 until another is chosen).
 */
public abstract class GridItemAdapter<T> extends ArrayAdapter<T> {
	private final LayoutInflater inflater;
	private final Bitmap origBitmap;
	private int selectedItem = 0;

	public GridItemAdapter(Activity activity, int resource, ArrayList<T> items, GridView gridView, Handler handler, Bitmap origBitmap) {
		super(activity, resource, items);
		this.inflater = LayoutInflater.from(activity);
		this.origBitmap = origBitmap;
	}

	protected abstract String getName(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled view keeps its old contents, so each field below is rewritten on every call;
		// this includes the marker, which would otherwise stay on a reused cell.
		if (v == null) {
			v = inflater.inflate(R.layout.filter_item, parent, false);
		}
		((TextView) v.findViewById(R.id.filter_name)).setText(getName(getItem(position)));
		((ImageView) v.findViewById(R.id.filter_show_image)).setImageBitmap(origBitmap);
		// INVISIBLE, unlike GONE, keeps the tag's space, so the cells keep the same layout whether
		// or not they are selected.
		v.findViewById(R.id.filter_select_tag).setVisibility(selectedItem == position ? View.VISIBLE : View.INVISIBLE);
		return v;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Does not redraw the row; the caller must call notifyDataSetChanged. Nothing checks the
	 * range, and a position outside the list simply leaves every marker hidden.
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
