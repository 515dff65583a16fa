/*
 * Older grid adapter for the same Radio cells, which keeps its own reference to the list and reads
 * counts and items from it. Logo loading is handed to Radio.loadImage once per radio, and a cell
 * shows a logo only if the Radio already holds a bitmap when getView runs. Cell 0 and delete mode
 * are handled as in the newer adapter.
 */
package com.garnenor.radio.fm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ImageAdapterOld extends BaseDynamicGridAdapter {
	/**
	 * getCount and getView index this list directly.
	 */
	private List<Radio> radios;
	private boolean showDeleteButtons = false;


	public ImageAdapterOld(Context c, List<Radio> arrayList, int columnCount) {
		super(c, arrayList,columnCount);
		radios = arrayList;
	}

	@Override
	public int getCount() {
		return radios.size();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Radio curRadio = radios.get(position);
		ViewHolder holder;

		// First let's verify the convertView is not null
		if (convertView == null) {
			// This a new view we inflate the new layout
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_cell, null);
			// Now we can fill the layout with the right values
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position==0) {
			holder.radioNameTextView.setBackgroundColor(Color.TRANSPARENT);
		}


		// Loading starts once per radio, guarded by loadingLaunched, and never for cell 0; a
		// bitmap that arrives later appears only on a later getView.
		if ((curRadio.loadingLaunched == false) && (position != 0)) {
			curRadio.loadingLaunched = true;
			curRadio.loadImage();
		}

		// Without a bitmap the cell shows no image, only the name.
		if (curRadio.bm != null) {
			holder.squareImageView.setImageBitmap(curRadio.bm);
			if (position != 0) {
				// A bitmap wider than 10 px counts as a real logo; a 1 px wide bitmap is drawn but
				// the name stays visible on white.
				if ((curRadio != null) && (curRadio.bm != null) && (curRadio.bm.getWidth() > 10) && (curRadio.bm.getWidth() > 10)) {
					holder.squareImageView.setBackgroundColor(Color.WHITE);
					holder.radioNameTextView.setBackgroundColor(Color.TRANSPARENT);
					holder.radioNameTextView.setTextColor(Color.TRANSPARENT);	
				} else {
					holder.squareImageView.setBackgroundColor(Color.TRANSPARENT);
					holder.radioNameTextView.setBackgroundColor(Color.WHITE);
					holder.radioNameTextView.setTextColor(Color.parseColor("#0078a4"));
				}
			}
		} else {
			// A recycled cell drops the last radio's logo and shows this one's name.
			holder.squareImageView.setImageBitmap(null);
			holder.squareImageView.setBackgroundColor(Color.TRANSPARENT);
			holder.radioNameTextView.setBackgroundColor(Color.WHITE);
			holder.radioNameTextView.setTextColor(Color.parseColor("#0078a4"));
		}


		if (curRadio.title != null) {
			holder.radioNameTextView.setText(curRadio.title);		
		}
		// Delete mode shows the icon on all cells but cell 0, which becomes a blue "OK" label.
		if (showDeleteButtons == true) {
			holder.deleteImageView.setVisibility(View.VISIBLE);

			if (position == 0) {
				holder.squareImageView.setImageResource(R.drawable.transparent);
				holder.radioNameTextView.setText("OK");
				holder.squareImageView.setBackgroundColor(Color.TRANSPARENT);
				holder.deleteImageView.setVisibility(View.INVISIBLE);
				holder.radioNameTextView.setBackgroundColor(Color.parseColor("#0078a4"));
				holder.radioNameTextView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		} else {
			holder.deleteImageView.setVisibility(View.GONE);
			if (position == 0) {
				holder.radioNameTextView.setText(" ");
				holder.squareImageView.setBackgroundColor(Color.TRANSPARENT);
				holder.radioNameTextView.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		return convertView;
	}

	public void showDeleteButtons(boolean b) {
		showDeleteButtons = b;

	}

	/**
	 * Static holder, so it keeps no reference to the adapter; fonts are resized once per inflated
	 * view.
	 */
	static class ViewHolder {

		SquareImageView squareImageView;
		TextView radioNameTextView;
		SquareImageView deleteImageView;


		public ViewHolder(View view) {
			squareImageView = view.findViewById(R.id.radio_image);
			radioNameTextView = view.findViewById(R.id.radioNameTextView);
			deleteImageView = view.findViewById(R.id.deleteImageView);
			
			AGTools.resizeFontsOfView((ViewGroup)view,true);
		}
	}
}
