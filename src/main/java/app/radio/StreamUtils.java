/*
 * Reads an InputStream to the end as text in the platform default charset, appending "\n" after
 * every line. It closes the stream even when reading throws.
 */
package app.radio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class StreamUtils {
    public static String readStream(InputStream is) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
                sb.append("\n");
            }
            return sb.toString();
        } finally {
            is.close();
        }
    }
}
