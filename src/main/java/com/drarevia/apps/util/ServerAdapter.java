/*
 * Sends one form-encoded POST per call and returns the whole answer as a string; the callers build
 * the parameters and parse the JSON themselves. The call blocks on the network, so callers run it
 * inside an AsyncTask's doInBackground.
 */
package com.drarevia.apps.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Talks to the market server: each request is a form POST and each answer is a JSON text.
 */
public class ServerAdapter
{
    private static final String ENCODING = "UTF-8";

    /**
     * Posts the parameters as an application/x-www-form-urlencoded form to url and returns the
     * answer's body. A network failure or an error status throws, which the loaders count as a
     * failed page.
     */
    public static String invokeServer(List<NameValuePair> params, String url) throws Exception
    {
        // Each name and value is URL-encoded as UTF-8 and the pairs are joined with &; for
        // example, type 14 and softId 7 give type=14&softId=7.
        StringBuilder form = new StringBuilder();
        for (NameValuePair param : params)
        {
            if (form.length() > 0)
            {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getName(), ENCODING));
            form.append('=');
            form.append(URLEncoder.encode(param.getValue(), ENCODING));
        }
        // The body is encoded before connecting so that its exact byte length is known for
        // fixed-length streaming.
        byte[] body = form.toString().getBytes(ENCODING);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try
        {
            // Connecting may take up to 20 s, and each read may wait up to 30 s before it throws.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODING);
            // This must be set before getOutputStream; it sends Content-Length and streams the
            // body without buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // getInputStream throws for a 4xx or 5xx answer.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The body is collected in 4 KB chunks and decoded only once at the end, so a
            // multi-byte UTF-8 character split across two chunks stays intact.
            while ((count = in.read(buffer)) != -1)
            {
                data.write(buffer, 0, count);
            }
            in.close();
            return data.toString(ENCODING);
        }
        finally
        {
            // Runs after success and after any exception alike.
            connection.disconnect();
        }
    }
}
