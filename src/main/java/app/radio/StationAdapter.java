/*
 * Adapts a list of StationList items to a reorderable grid. getView inflates a new station_cell
 * for each position, wraps it in a ViewHolder, stores the view on the item and binds it. Position
 * 0 is a fixed cell showing the app logo, or an "OK" check cell in selection mode. Every other
 * cell loads its station image with rounded corners and shows the station name only when the image
 * fails. Stations marked isSelected pulse with a repeating scale animation until they are
 * deselected.
 */
package app.radio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.garnenor.radio.fm.R;
import com.garnenor.radio.fm.SquareImageView;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import java.util.List;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

public class StationAdapter extends BaseDynamicGridAdapter
{
    /**
     * Read only in bind, so a change applies to cells bound after it is set.
     */
    private boolean selectionMode = false;

    public StationAdapter(Context context, List<StationList> objects, int columnCount)
    {
        super(context, objects, columnCount);
    }


    /**
     * Holder for the cells
     */
    private class ViewHolder
    {
        private SquareImageView imageView;

        private TextView titleView;
        private SquareImageView checkView;

        private RelativeLayout container;

        private void startAnimations(final StationList station)
        {
            // The factors multiply out to 0.9, 0.95, 0.9 and back to 1.0, in steps starting at 0,
            // 200, 400 and 600 ms, all pivoting on the view's centre. The last step scales by 1.0
            // for one more second, which makes the set two seconds long.
            final Animation a1 = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a1.setDuration(200);
            a1.setStartOffset(0);

            final Animation a2 = new ScaleAnimation(1.0f, 1.0555556f, 1.0f, 1.0555556f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a2.setDuration(200);
            a2.setStartOffset(200);

            final Animation a3 = new ScaleAnimation(1.0f, 0.9473684f, 1.0f, 0.9473684f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a3.setDuration(200);
            a3.setStartOffset(400);

            final Animation a4 = new ScaleAnimation(1.0f, 1.1111112f, 1.0f, 1.1111112f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a4.setDuration(400);
            a4.setStartOffset(600);


            final Animation a5 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a5.setDuration(1000);
            a5.setStartOffset(1000);

            final AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillEnabled(true);
            animationSet.addAnimation(a1);
            animationSet.addAnimation(a2);
            animationSet.addAnimation(a3);
            animationSet.addAnimation(a4);
            animationSet.addAnimation(a5);

            animationSet.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // isSelected is read when each cycle ends. The image keeps pulsing while the
                    // station stays selected and stops after the current cycle once it is not,
                    // while the title stops after the first cycle.
                    if (station.isSelected)
                    {
                        imageView.startAnimation(animationSet);
                        titleView.clearAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });

            imageView.startAnimation(animationSet);
            titleView.startAnimation(animationSet);
        }

        void bind(final StationList station, final int position)
        {

            // Cell 0's title text is set further down, depending on selection mode.
            if (position == 0)
            {
                titleView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Every bound station gets ratingFlag set, whether or not its image loads.
            station.ratingFlag = Boolean.TRUE;

			if (position == 0)
			{
					Glide.with(StationAdapter.this.getContext()).load(R.drawable.logo_icon).into(imageView);
			}
			else
			{
                // Picasso loads asynchronously, so these callbacks may run after the rest of bind.
                // The corner radius is 15 with a margin of 0.
                Picasso.get().load(station.imageUrl).transform(new RoundedCornersTransformation(15,0)).into(imageView, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // The loaded bitmap is kept on the station and the title text is made
                        // transparent, so the name is visible only when the image failed.
                        station.placeholderBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        station.imageLoaded = true;
                        imageView.setBackgroundColor(Color.TRANSPARENT);
						titleView.setBackgroundColor(Color.TRANSPARENT);
                        titleView.setTextColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                        titleView.setBackgroundColor(Color.WHITE);
                        // On failure the name is shown as blue text on white in place of the
                        // image.
                        titleView.setTextColor(Color.parseColor("#0078a4"));
                    }
                });
            }
            if (station.name != null)
            {
                titleView.setText(station.name);
            }

            if (selectionMode)
            {
                // In selection mode the check icon appears on every other cell. Cell 0 becomes an
                // "OK" button and keeps the icon's space with INVISIBLE. Outside selection mode
                // the icon is GONE and cell 0 shows a blank title.
                checkView.setVisibility(View.VISIBLE);
                if (position == 0)
                {
                    imageView.setImageResource(R.drawable.check_mark_blue_nocircle);
                    titleView.setText("OK");
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    checkView.setVisibility(View.INVISIBLE);
                    titleView.setBackgroundColor(Color.parseColor("#0078a4"));
                    titleView.setTextColor(Color.WHITE);
                }
            }
            else
            {
                checkView.setVisibility(View.GONE);
                if (position == 0)
                {
                    titleView.setText(" ");
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    titleView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            if (station.isSelected)
            {
                startAnimations(station);
            }
            else
            {
                imageView.clearAnimation();
                titleView.clearAnimation();
            }
        }

        private ViewHolder(View view)
        {
        	titleView = view.findViewById(R.id.station_name);
            imageView = view.findViewById(R.id.station_image);

            checkView = view.findViewById(R.id.check_icon);
            container = view.findViewById(R.id.container);

            // Text in each newly inflated cell is rescaled once here.
            AppUtils.scaleTextSizes((ViewGroup) view, true);
        }
    }

	 @Override
	 public View getView(int position, View view, ViewGroup viewgroup)
	 {
		  // A new cell is inflated on every call instead of reusing the view passed in, so each
		  // holder starts from a fresh layout.
		  view = LayoutInflater.from(getContext()).inflate(R.layout.station_cell, null);

		  ViewHolder viewHolder = new ViewHolder(view);
		  view.setTag(viewHolder);
		  ((StationList) this.getItem(position)).itemView = view;
		  viewHolder.bind((StationList) getItem(position), position);
		  return view;
	 }

    public void setSelectionMode(boolean selectionMode)
    {
        this.selectionMode = selectionMode;
    }

    /**
     * Position 0 is the fixed logo / OK cell: it is never dragged, and nothing is dropped on it.
     */
    @Override
    public boolean canReorder(int position) {
        return position != 0;
    }
}
