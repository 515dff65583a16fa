package app.radio;

import java.util.ArrayList;

/**
 * Receives station list loads, status changes and enabled-state changes.
 */
public interface StatusListener {
    void onItemsLoaded(ArrayList stationList);
    void onStatusChanged(StationList station,boolean shouldAdd);
    void onEnabledChanged(boolean enabled);
}
