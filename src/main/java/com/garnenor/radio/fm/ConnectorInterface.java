package com.garnenor.radio.fm;

import java.util.ArrayList;

/**
 * Callbacks an implementer provides to take a new radio list, stop a progress bar and play a
 * radio.
 */
public interface ConnectorInterface {
	
	public void updateUI(ArrayList<Radio> radiosForNewList);
	
	public void stopProgressBar();

	public void playRadioAndPotentiallyAddTofavorites(Radio aRadio,
			boolean shouldAddRadioToFavoritesBeforePromise);

}
