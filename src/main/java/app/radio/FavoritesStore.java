/*
 * Keeps the favorite stations in the "favorites" preference string and converts between that
 * string and StationList objects. addFavorite parses the stored string, puts the new entry first
 * and drops any older entry with the same idRadio. It joins the result, writes it along with a
 * formatted update date, and commits. getFavoritesStations parses the same string back into
 * stations in stored order. replaceFavorites rebuilds the whole list by clearing it and calling
 * addFavorite once per station.
 */
package app.radio;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Favorites are stored as one preference string, newest first. Each entry is "idRadio|name",
 * and entries are joined by a fixed three-character separator. idRadio is the key.
 */
public abstract class FavoritesStore
{
    public static boolean addFavorite(StationList station)
    {
        AppUtils.logAction("LocalDataManager", "addToFavorites()", "0");

        List<String> favorites = new ArrayList<String>();       
        // The separator regex also removes whitespace around each separator. An empty preference
        // splits into a single "" entry, which has no "|" and is skipped by both loops.
        String[] favoritesArr = AppState.preferences.getString("favorites", "").split("\\s*\ufffd\ufffd\ufffd\\s*");               
        favorites = Arrays.asList(favoritesArr);

        String newValue = station.idRadio + "|" + station.name;
        String curValue = "" + station.idRadio;
        
        boolean doAdd = true;
        
        // This only detects whether the id is already stored. Either way the entry moves to the
        // front with the new name. Example: with "5|Jazz" then "3|News" stored, adding id 3 named
        // "News FM" stores "3|News FM" then "5|Jazz" and returns false.
        for (String favorite : favorites)
        {
            String[] arr = favorite.split("\\|");
            List<String> theseParams = Arrays.asList(arr);
            
            if (theseParams.size()>1)
            {
                if (theseParams.get(0).equals(curValue))
                {
                    doAdd = false;
                }
            }
        }

        List<String> newFavorites = new ArrayList<String>();     
        newFavorites.add(newValue);

        for (String favorite : favorites)
        {
            String[] arr = favorite.split("\\|");
            List<String> theseParams = Arrays.asList(arr);
            
            if (theseParams.size()>1)
            {
                String toRemove=theseParams.get(0);
                
                if (!toRemove.equals(curValue))
                {
                    AppUtils.logDebugTag("MyApp",toRemove + " compare " + curValue);
                    newFavorites.add(favorite);
                }
            }
        }

        String writeText = "";
        
        // Separators go only between entries, never at the start or end.
        for (int i=0; i<newFavorites.size(); i++)
        {
           String favorite = newFavorites.get(i);
            
           if (i == 0)
           {
               writeText =  favorite;
           }
           else
           {
                writeText =writeText + "\ufffd\ufffd\ufffd" + favorite;
           }
        }
                                               
        AppState.preferencesEditor.putString("favorites", writeText);
        AppUtils.logDebugTag("MyApp", "favorites=" + AppState.preferences.getString("favorites", ""));
      
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = new Date();
        String updateDateString = dateFormat.format(date);
        AppState.preferencesEditor.putString("favoritesUpdateDate", updateDateString);
      
        AppState.preferencesEditor.commit();   
        
        return doAdd;
    }

    
    public static void clearFavorites()
    {
        AppUtils.logDebugTag("MyApp", "LocalDataManger aveRadiosArrayListToFavorites");               
                                               
        // An empty string reads back as no stations; favoritesUpdateDate is left unchanged here.
        AppState.preferencesEditor.putString("favorites", "");
        AppState.preferencesEditor.commit();   
    }
    
    
    public static ArrayList getFavoritesStations()
    {
      AppUtils.logDebugTag("MyApp", "getFavoritesRadios");

        AppUtils.logAction("LocalDataManager", "getFavoritesRadios()", "0");

        ArrayList<StationList> stations = new ArrayList<StationList>();
        List<String> favorites;
        String[] favoritesArr = AppState.preferences.getString("favorites", "").split("\\s*\ufffd\ufffd\ufffd\\s*");               
        favorites = Arrays.asList(favoritesArr);

        for (int i=0; i<favorites.size(); i++)
        {
             String favorite = favorites.get(i);
             String[] arr = favorite.split("\\|");
             List<String> theseParams = Arrays.asList(arr);
             String key = theseParams.get(0);
             favorites.set(i,key);
             
             // Entries without "|" are skipped. parseInt throws NumberFormatException if a stored
             // id is not an integer.
             if (theseParams.size()>1)
             {
                StationList station = new StationList();
                station.idRadio = Integer.parseInt(theseParams.get(0));
                station.name = theseParams.get(1);
                stations.add(station);
             }
        }
        
        return stations;
    }

    public static void replaceFavorites(ArrayList<StationList> stations)
    {
        AppUtils.logDebugTag("MyApp", "LocalDataManger aveRadiosArrayListToFavorites");               
                                               
        clearFavorites();
        
        for (int i=0; i<stations.size(); i++)
        {
            // Walks the list backwards because addFavorite inserts at the front: for [A, B, C] it
            // adds C, then B, then A, leaving A, B, C in stored order. Each call commits
            // separately. A repeated id ends up at its first position in the list.
            StationList station = stations.get(stations.size()-i-1);
            
            addFavorite(station);
        }
    }

}
