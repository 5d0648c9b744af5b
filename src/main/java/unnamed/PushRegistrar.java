package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

// Sends the user's registration details to the push server.
public class PushRegistrar {
    static final String REGISTER_URL = "http://localhost:8765/register";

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
        URL url = new URL(REGISTER_URL + "?ProductCode=" + URLEncoder.encode(productCode, "UTF-8")
                + "&UserDetails=" + URLEncoder.encode(registrationInfo, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtils.copy(in, out);
            in.close();
            return out.toString("UTF-8").trim();
        } finally {
            connection.disconnect();
        }
    }
}
