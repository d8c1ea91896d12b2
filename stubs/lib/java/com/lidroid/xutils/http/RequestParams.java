// Stand-in for xUtils 2's RequestParams: POST body fields, sent as a form, or as multipart/form-data
// once a file is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> fields = new ArrayList<>();
    private final List<Object[]> files = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.add(new Object[]{name, file});
    }

    /** Sets the content type on the connection and writes the body. */
    void writeTo(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (files.isEmpty()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            for (String[] field : fields) {
                write(body, (body.size() > 0 ? "&" : "") + URLEncoder.encode(field[0], "UTF-8") + "="
                        + URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
            }
        } else {
            String boundary = "----StandInBoundary" + System.nanoTime();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            for (String[] field : fields) {
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0]
                        + "\"\r\n\r\n" + (field[1] == null ? "" : field[1]) + "\r\n");
            }
            for (Object[] part : files) {
                File file = (File) part[1];
                String type = URLConnection.guessContentTypeFromName(file.getName());
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                // Each file is read whole into memory and sent inside one fixed-length body,
                // unlike xUtils, whose multipart entity streams the file from disk.
                body.write(Files.readAllBytes(file.toPath()));
                write(body, "\r\n");
            }
            write(body, "--" + boundary + "--\r\n");
        }
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(body.size());
        try (OutputStream out = connection.getOutputStream()) {
            body.writeTo(out);
        }
    }

    private static void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
