/*
 * Registers a user with the push server through a single GET request whose query carries the
 * product code and the details. It reads the whole response body and returns it as trimmed text.
 */
package unnamed;

import android.content.Context;
import com.renneza.fiftymarathistories.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Sends the user's registration details to the push server.
public class PushRegistrar {
    Context context;
    String productCode = "";

    public PushRegistrar(Context context) {
        this.context = context;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    // Returns the server's reply, "true" when it accepted the details.
    public String registerUser(String registrationInfo) throws Exception {
        // The base URL comes from a string resource. Both values are URL-encoded as UTF-8, so
        // spaces, ampersands or equals signs in them cannot split or break the query.
        URL url = new URL(context.getString(R.string.push_server_url) + "/register?ProductCode=" + URLEncoder.encode(productCode, "UTF-8")
                + "&UserDetails=" + URLEncoder.encode(registrationInfo, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            in.close();
            // Trimming drops surrounding whitespace, so a body such as "true" followed by a
            // newline comes back as exactly "true".
            return out.toString("UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}
