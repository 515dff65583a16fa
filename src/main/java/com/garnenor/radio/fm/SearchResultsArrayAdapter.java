/*
 * Binds station search results to list rows, each showing a name, a language and country label, a
 * popularity image, a play/pause toggle and an add-favorite control. getView inflates a row once,
 * caches its child views in a ViewHolder kept as the view's tag, and then has build fill the row
 * for the station at that position and attach fresh click listeners. Play clicks work through
 * shared AppState: the search activity resets row icons and toggles its progress bar, while the
 * main activity takes the chosen station and starts or stops streaming. Favorite clicks hand the
 * station to the main activity and show a toast.
 */
package com.garnenor.radio.fm;

import app.radio.AppState;
import app.radio.AppUtils;
import app.radio.StationList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class SearchResultsArrayAdapter extends ArrayAdapter {

    public SearchResultsArrayAdapter(Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is created and stored as the tag; recycled rows reuse that holder, which skips
        // the findViewById lookups.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.recipe_list_view_item, null);
            viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The adapter is raw-typed, so each item is cast to StationList here and a list holding
        // any other type fails at this cast.
        viewHolder.build((StationList) getItem(position), position);
        return rowView;
    }

    private class ViewHolder {

        private TextView recipeNameTextView;
        private TextView recipeDifficultyTextView;
        private ImageView popularityImageView;
        private ImageView playImageView;
        private ImageView addFavoriteImageView;
        private TextView addFavoriteAlignementTextView;

        private ViewHolder(View v) {

            recipeNameTextView = v.findViewById(R.id.recipeNameTextView);
            recipeDifficultyTextView = v.findViewById(R.id.recipeDifficultyTextView);
            popularityImageView = v.findViewById(R.id.popularityImageView);

            playImageView = v.findViewById(R.id.playImageView);

            addFavoriteImageView = v.findViewById(R.id.addFavoriteImageView);
            addFavoriteAlignementTextView = v.findViewById(R.id.addFavoriteAlignementTextView);

            // Runs only when a row is first inflated, so a recycled row is not scaled a second
            // time.
            AppUtils.scaleTextSizes((ViewGroup) v,false);


        }

        /**
         * Recycled rows keep the previous station's icon and listeners, so every field and
         * listener is set again here for the current station, and the listeners capture this
         * call's curRadio.
         */
        void build(StationList curRadio, final int position) {

            recipeNameTextView.setText(curRadio.name);


            // An empty language with a country code gives a country-only Locale, so
            // getDisplayCountry names the country in the device's default language; for example,
            // "FR" gives "France" on an English device.
            Locale countryLocale = new Locale("",curRadio.countryCode);
            String country = countryLocale.getDisplayCountry();


            Locale languageLocale = new Locale(curRadio.languageCode,"");
            String localizationDescr = languageLocale.getDisplayLanguage();
            // The label ends in a space; for example, language "fr" and country "FR" give "French
            // (France) " on an English device.
            localizationDescr += " (" + country + ") ";



            recipeDifficultyTextView.setText(localizationDescr);

            popularityImageView.setImageResource(Radio.getImageForPopularity(curRadio.popularity));

            // The icon comes from the station's own flag, so a recycled row showing pause switches
            // back to play unless this station is marked as playing.
            if (curRadio.isPlaying) {
                playImageView.setImageResource(R.drawable.pause_2x);
            } else {
                playImageView.setImageResource(R.drawable.play_2x);
            }

            playImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick (View curView) {
                    AppUtils.logAction("SearchResultsActivity", "Click sur playButton", "0");

                            // Every row's icon is reset to play before this row's own state is
                            // applied, so only the clicked row can end up showing pause; resetting
                            // after the branch would undo the pause icon set below.
                            // The reset also clears every station's flag: this row's is read first.
                            boolean wasPlaying = curRadio.isPlaying;
                            AppState.searchResultsActivity.resetRowIcons();

                            // wasPlaying decides the branch because the reset above has already
                            // cleared curRadio.isPlaying.
                            if (!wasPlaying) {
                                if (AppState.mainActivity != null && curRadio != null) {
                                    AppUtils.logAction("SearchResultsActivity", "OK - MyApp.mainActivity != null && curRadio != null", "0");
                                    curRadio.isPlaying = true;
                                    AppState.mainActivity.currentRadio = curRadio;
                                    // currentRadio is assigned before streaming starts, so the
                                    // main activity has the chosen station when
                                    // streamWithPlayerService runs.
                                    AppState.mainActivity.streamWithPlayerService();
                                    AppState.searchResultsActivity.progressBar.setVisibility(View.VISIBLE);
                                    playImageView.setImageResource(R.drawable.pause_2x);
                                } else {
                                    AppUtils.logAction("SearchResultsActivity", "ERROR - MyApp.mainActivity == null OR curRadio == null", "0");
                                }
                            } else {
                                // It was playing, and now we ask for the stop.
                                curRadio.isPlaying = false;
                                AppState.mainActivity.stopPlayback();
                                AppState.searchResultsActivity.progressBar.setVisibility(View.GONE);
                                playImageView.setImageResource(R.drawable.play_2x);
                            }
                }
            });

            // The text label and the image next to it both add the same station as a favorite.
            addFavoriteAlignementTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick (View curView) {
                    addFavorite(curRadio);
                }
            });

            addFavoriteImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick (View curView) {
                    addFavorite(curRadio);
                }
            });



        }

        /**
         * The toast and the OK log entry appear only when both the main activity and the station
         * are non-null; otherwise the only result is an error entry in the log.
         */
        private void addFavorite (StationList curRadio) {
            AppUtils.logAction("SearchResultsActivity","Click sur addFavoriteButton","0");
            if (AppState.mainActivity != null && curRadio != null) {
                AppState.mainActivity.addRadio(curRadio);
                AppUtils.showAppToast(AppState.appContext.getResources().getString(R.string.added_p1));
                AppUtils.logAction("SearchResultsActivity", "addFavorite OK", "0");
            } else {
                AppUtils.logAction("SearchResultsActivity", "addFavorite ERROR - MyApp.mainActivity == null OR curRadio == null", "0");
            }
        }

    }

}
