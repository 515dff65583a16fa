/*
 * Fills a draggable grid with Radio cells, reusing inflated views through a holder stored in each
 * view's tag. Cell 0 is the add button, showing a plus image, or an "OK" label in delete mode.
 * Other cells load the radio's logo from imageUrl with Picasso and show the name on a white label
 * until a logo is cached on the Radio. The delete flag is read on every bind.
 */
package com.garnenor.radio.fm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class ImageAdapter extends BaseDynamicGridAdapter {
    /**
     * Read by every build call; toggled through showDeleteButtons.
     */
    private boolean showDeleteButtons = false;


    public ImageAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_cell, null);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        holder.build((Radio) getItem(position), position);

        return convertView;
    }

    /**
     * Looks up the cell's views once per inflated view; font resizing also runs once there rather
     * than on every bind.
     */
    private class CheeseViewHolder {
        private SquareImageView squareImageView;
        private TextView radioNameTextView;
        private SquareImageView deleteImageView;

        private CheeseViewHolder(View view) {
            radioNameTextView = view.findViewById(R.id.radioNameTextView);
            squareImageView = view.findViewById(R.id.radio_image);
            deleteImageView = view.findViewById(R.id.deleteImageView);
            AGTools.resizeFontsOfView((ViewGroup) view, true);
        }

        /**
         * Steps run in order and later ones override earlier ones for cell 0, so the delete-mode
         * block decides its final look.
         */
        void build(final Radio curRadio, int position) {
            if (position==0) {
                radioNameTextView.setBackgroundColor(Color.TRANSPARENT);
            }


            // Set on every bind; Picasso is asked to load the image each time a cell is shown.
            curRadio.loadingLaunched = true;
            // The first cell is the "add" button
            if (position == 0) {
                Picasso.with(getContext()).load(R.drawable.plus_2x).into(squareImageView);
            } else {
                // On success the bitmap is cached on the Radio; the callback only whitens the
                // background, and the name label is hidden on a later bind that sees bm and
                // imageLoaded set.
                Picasso.with(getContext()).load(curRadio.imageUrl).into(squareImageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        Bitmap bitmap = ((BitmapDrawable) squareImageView.getDrawable()).getBitmap();
                        curRadio.bm = bitmap;
                        curRadio.imageLoaded = true;
                        squareImageView.setBackgroundColor(Color.WHITE);
                    }

                    @Override
                    public void onError() {
                        squareImageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
            }

            if (position != 0) {
                // With a cached logo the name is hidden by transparent text; otherwise the name
                // shows in blue on white. A radio whose image has not loaded yet takes the second
                // branch.
                if ((curRadio != null) && (curRadio.bm != null) && (curRadio.imageLoaded == true)) {
                    squareImageView.setBackgroundColor(Color.WHITE);
                    radioNameTextView.setBackgroundColor(Color.TRANSPARENT);
                    radioNameTextView.setTextColor(Color.TRANSPARENT);
                } else {
                    squareImageView.setBackgroundColor(Color.TRANSPARENT);
                    radioNameTextView.setBackgroundColor(Color.WHITE);
                    radioNameTextView.setTextColor(Color.parseColor("#0078a4"));
                }
            }

            if (curRadio.title != null) {
                radioNameTextView.setText(curRadio.title);
            }
            // In delete mode every cell but cell 0 shows the delete icon; cell 0 turns into a blue
            // "OK" label with no image.
            if (showDeleteButtons == true) {
                deleteImageView.setVisibility(View.VISIBLE);

                if (position == 0) {
                    squareImageView.setImageResource(R.drawable.transparent);
                    radioNameTextView.setText("OK");
                    squareImageView.setBackgroundColor(Color.TRANSPARENT);
                    deleteImageView.setVisibility(View.INVISIBLE);
                    radioNameTextView.setBackgroundColor(Color.parseColor("#0078a4"));
                    radioNameTextView.setTextColor(Color.parseColor("#FFFFFF"));
                }
            } else {
                // Outside delete mode cell 0 keeps only a blank label over the plus image.
                deleteImageView.setVisibility(View.GONE);
                if (position == 0) {
                    radioNameTextView.setText(" ");
                    squareImageView.setBackgroundColor(Color.TRANSPARENT);
                    radioNameTextView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

    }

    /**
     * Only stores the flag; visible cells change when getView runs again.
     */
    public void showDeleteButtons(boolean b) {
        showDeleteButtons = b;

    }
}
