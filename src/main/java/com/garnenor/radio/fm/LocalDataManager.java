/*
 * Keeps the favorite radios as one string in shared preferences under "favorites": entries of the
 * form "id|title", newest first, joined by a fixed separator string. Readers split on that
 * separator, with any surrounding whitespace, and then on "|"; writers rebuild the whole string
 * and commit it. saveRadiosArrayListToFavorites rebuilds the store from a list by clearing it and
 * adding the items in reverse.
 */
package com.garnenor.radio.fm;

import app.radio.AppState;
import app.radio.AppUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocalDataManager {

    /**
     * Always returns a new list. An empty store splits into one empty entry with no "|", which is
     * skipped, giving an empty list. A title containing "|" is cut at the first one, and a
     * non-numeric id makes Integer.parseInt throw.
     */
    public static ArrayList<Radio> getFavoritesRadios() {
        AppUtils.logDebugTag("MyApp","getFavoritesRadios");
        AppUtils.logAction("LocalDataManager","getFavoritesRadios()","0");

        ArrayList<Radio> radios = new ArrayList<Radio>();

        List<String> stringsList = Arrays.asList(AppState.preferences.getString("favorites", "").split("\\s*\ufffd\ufffd\ufffd\\s*"));

        for (int i = 0;  i<stringsList.size();i++) {
            List<String> splittedList = Arrays.asList(stringsList.get(i).split("\\|"));
            stringsList.set(i,splittedList.get(0));
            if (splittedList.size()>1) {
                Radio radio = new Radio();
                radio.idRadio = Integer.parseInt(splittedList.get(0));
                radio.title = splittedList.get(1);
                radios.add(radio);
            }
        }
        return radios;
    }


    /**
     * Returns true when the id was not stored yet. Either way the entry moves to the front with
     * the given title; for example, adding id 5 titled C to "3|A", "5|B" stores "5|C", "3|A" and
     * returns false.
     */
    public static boolean addToFavorites(Radio aRadio) {
        AppUtils.logAction("LocalDataManager","addToFavorites()","0");

        boolean isNewFavorite= true;

        ArrayList<String> newfav = new ArrayList<String>();

        String favoritesString = AppState.preferences.getString("favorites", "");
        List<String> fav =  Arrays.asList(favoritesString.split("\\s*\ufffd\ufffd\ufffd\\s*"));
        String curRadioString = aRadio.idRadio+"|"+aRadio.title;
        String curID = ""+aRadio.idRadio;

        for (String radio:fav) {
            List<String> components = Arrays.asList(radio.split("\\|"));
            // Entries without "|" count for neither the duplicate check nor the rewrite, so they
            // are dropped.
            if (components.size() > 1) {
                String radioid = components.get(0);
                if (radioid.equals(curID)) {
                    isNewFavorite = false;
                }
            }
        }

        newfav.add(curRadioString);
        for (String radioString:fav) {
            List<String> components = Arrays.asList(radioString.split("\\|"));
            if (components.size() > 1) {
                String radioid = components.get(0);
                if (!radioid.equals(curID)) {
                    AppUtils.logDebugTag("MyApp",radioid+" compare "+curID);
                    newfav.add(radioString);
                }
            }
        }

        String newfavString="";

        for (int i=0;i<newfav.size();i++) {
            String curNewFavString = newfav.get(i);
            if (i==0) {
                newfavString =curNewFavString;
            } else {
                newfavString=newfavString+"\ufffd\ufffd\ufffd"+curNewFavString;
            }
        }

        AppState.preferencesEditor.putString("favorites", newfavString);
        AppUtils.logDebugTag("MyApp","favorites="+AppState.preferences.getString("favorites", ""));

        // The date is formatted in the default locale's style; only addToFavorites updates it.
        String currentDateString = DateFormat.getDateInstance().format(new Date());
        AppState.preferencesEditor.putString("favoritesUpdateDate", currentDateString);

        AppState.preferencesEditor.commit();

        return isNewFavorite;
    }



    public static void removeFromFavorites(int idRadio) {
        AppUtils.logAction("LocalDataManager","removeFromFavorites()","0");
        List<String> fav =  Arrays.asList(AppState.preferences.getString("favorites", "").split("\\s*\ufffd\ufffd\ufffd\\s*"));

        ArrayList<String> newfav = new ArrayList<String>();
        String curRadio = "" + idRadio;

        // Unlike addToFavorites, this keeps entries without "|", since a split always yields at
        // least one part.
        for (String radio:fav) {
            List<String> components = Arrays.asList(radio.split("\\|"));
            if (components.size() > 0) {
                String radioid = components.get(0);
                if (!radioid.equals(curRadio)) {
                    newfav.add(radio);
                }
            }
        }

        String newfavString="";

        for (int i=0;i<newfav.size();i++) {
            String curNewFavString = newfav.get(i);
            if (i==0) {
                newfavString =curNewFavString;
            } else {
                newfavString = newfavString + "\ufffd\ufffd\ufffd" + curNewFavString;
            }
        }

        AppState.preferencesEditor.putString("favorites", newfavString);
        AppState.preferencesEditor.commit();
    }

    /**
     * Each add puts its entry first, so adding from last to first keeps the list's order: [A, B,
     * C] is added as C, B, A and stored as A, B, C. With duplicate ids, the earliest item's title
     * and position win, so [A1, B, A2] ends up as A1, B.
     */
    public static void saveRadiosArrayListToFavorites(
            ArrayList<Radio> list) {
        AppUtils.logDebugTag("MyApp","LocalDataManger aveRadiosArrayListToFavorites");
        LocalDataManager.clearAllFavorites();
        for (int i=0;i<list.size();i++) {
            LocalDataManager.addToFavorites(list.get(list.size()-i-1));
        }
    }

    public static void clearAllFavorites() {
        AppUtils.logDebugTag("MyApp","LocalDataManger aveRadiosArrayListToFavorites");
        AppState.preferencesEditor.putString("favorites", "");
        AppState.preferencesEditor.commit();
    }
}
