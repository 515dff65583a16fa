/*
 * Downloads the body of a URI as a string with a plain GET. toUrl converts the string through
 * android.net.Uri into a java.net.URL. download returns "" when the URL is malformed or any
 * IOException occurs, so an error cannot be told apart from an empty body.
 */
package app.radio;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public abstract class UrlFetcher
{
    public static URL toUrl(String url) throws MalformedURLException 
    {
        Uri uri = Uri.parse(url);
        uri = uri.buildUpon().build();

        // Construct a URL instance. 
        return new URL(uri.toString());   
    }

  public static String download(URI source)
  {
    String stringResponse="";
    URL url = null;

    try
    {
      url = toUrl(source.toString());
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }

    if (url == null)
    {
      return stringResponse;
    }

    try
    {
      HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
      urlConnection.setRequestMethod("GET");

      urlConnection.connect();

      // An error status of 400 or above makes getInputStream throw IOException, so it also yields
      // "".
      InputStream in = urlConnection.getInputStream();
      stringResponse = StreamUtils.readStream(in);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return stringResponse;
  }
}
