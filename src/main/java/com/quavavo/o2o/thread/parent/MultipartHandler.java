/*
 * Builds a multipart/form-data POST body in memory and sends it in one go. The constructor opens
 * the connection and sets the boundary header. addHeaderField, addFormField and addFilePart may
 * then be called in any order, and each part is appended to the byte buffer in the chosen charset.
 * finish closes the body with the final boundary, writes the buffer, reads the reply as text and
 * releases the connection, so each instance serves a single request.
 */
package com.quavavo.o2o.thread.parent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.UUID;

/**
 * A multipart/form-data POST: form fields and files, then finish() sends it and reads the reply.
 */
public class MultipartHandler {
    private static final String LINE = "\r\n";
    /**
     * The UUID's dashes are stripped, so the boundary is 36 characters: four dashes and 32 hex
     * digits. It must not appear inside any part's data.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final HttpURLConnection connection;
    private final Charset charset;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public static class Response {
        public int responseCode;
        public String result;
    }

    /** A null charset means UTF-8. */
    public MultipartHandler(String requestUrl, String charset) throws IOException {
        this.charset = Charset.forName(charset == null ? "UTF-8" : charset);
        connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addHeaderField(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        // A field becomes the boundary line, the Content-Disposition line, a blank line, then the
        // value and a CRLF. Names and values are written as given.
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE + LINE + value + LINE);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\""
                + LINE + "Content-Type: application/octet-stream" + LINE + LINE);
        // The whole file is read into memory and copied raw, with no charset conversion, between
        // the part headers and the trailing CRLF.
        body.write(Files.readAllBytes(file.toPath()));
        write(LINE);
    }

    public Response finish() throws IOException {
        // The closing boundary carries two trailing dashes and is appended before sending, so
        // parts added after finish are never sent.
        write("--" + boundary + "--" + LINE);
        try {
            try (OutputStream out = connection.getOutputStream()) {
                body.writeTo(out);
            }
            Response response = new Response();
            response.responseCode = connection.getResponseCode();
            // HttpURLConnection.getInputStream throws for codes of 400 and up, so their body comes
            // from the error stream instead. That stream may be null when there is no body, and
            // result is then an empty string.
            InputStream in = response.responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        data.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // The reply is decoded with the request's charset, whatever the server declares.
            response.result = new String(data.toByteArray(), charset);
            return response;
        } finally {
            // The connection is released whether sending or reading succeeds or throws.
            connection.disconnect();
        }
    }

    private void write(String text) throws IOException {
        body.write(text.getBytes(charset));
    }
}
