package com.norratia.sharing.api.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.norratia.android.Norratia;

/** A request to the video server at Norratia.getServerUrl(). */
public final class ApiRequest {

    private ApiRequest() {
    }

    /**
     * Posts the body, which is closed after, to the path. Returns the server's answer, or null when
     * it refuses the request; throws when it can't be reached.
     */
    public static String post(String path, InputStream body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Norratia.getServerUrl() + path).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            try {
                copy(body, out);
            } finally {
                body.close();
                out.close();
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            copy(connection.getInputStream(), answer);
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}
