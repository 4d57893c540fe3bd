/*
 * Parses a JSON object from a reader to get the server's next-request wait in milliseconds. It
 * returns as soon as that field is found, and the reader is closed on every path.
 */
package app.common;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.auto.value.AutoValue;

import java.io.BufferedReader;
import java.io.IOException;

@AutoValue
public abstract class RetryDelayResponse {
   public static RetryDelayResponse parse(BufferedReader reader) throws IOException {
      JsonReader jsonReader = new JsonReader(reader);
      try {
         jsonReader.beginObject();
         // Fields with other names are skipped whole with skipValue, including nested objects and
         // arrays.
         while (jsonReader.hasNext()) {
            if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
               // Accepts the wait as a JSON string as well as a number: "1500" is parsed with
               // Long.parseLong, and non-numeric text throws NumberFormatException.
               if (jsonReader.peek() == JsonToken.STRING) {
                  long waitMillis = Long.parseLong(jsonReader.nextString());
                  return new AutoValue_RetryDelayResponse(waitMillis);
               }
               long waitMillis = jsonReader.nextLong();
               // Returns on the first matching field; anything after it is not read.
               return new AutoValue_RetryDelayResponse(waitMillis);
            }
            jsonReader.skipValue();
         }
         // Reached for an empty object or when no field has this name.
         throw new IOException("Response is missing nextRequestWaitMillis field.");
      } finally {
         // Closing the JsonReader also closes the BufferedReader passed in.
         jsonReader.close();
      }
   }

   public abstract long getNextRequestWaitMillis();
}
