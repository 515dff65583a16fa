package app.radio;

import java.util.ArrayList;

/**
 * Receives station list loads, status changes and progress bar visibility changes.
 */
public interface StatusListener {
    void onItemsLoaded(ArrayList stationList);
    void onStatusChanged(StationList station,boolean shouldAdd);
    void showProgressBars(boolean visible);
}
