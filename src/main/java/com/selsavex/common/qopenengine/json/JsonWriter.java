/*
 * Builds compact JSON text by hand in one StringWriter. Callers call beginObject, then name and
 * value pairs, then endObject, and read the text from getWriter. The first flag decides whether
 * name writes a leading comma, and beginObject sets it so an object's first name gets none.
 * Callers must keep this call order themselves.
 */
package com.selsavex.common.qopenengine.json;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Writes compact JSON objects into a StringWriter; a null string is written as null.
 */
public class JsonWriter {
    private final StringWriter writer = new StringWriter();
    private boolean first = true;

    public JsonWriter beginObject() throws IOException {
        writer.write('{');
        first = true;
        return this;
    }

    public JsonWriter endObject() throws IOException {
        writer.write('}');
        // Once an object closes, a following name in the enclosing object needs a comma.
        first = false;
        return this;
    }

    public JsonWriter name(String name) throws IOException {
        if (!first) {
            writer.write(',');
        }
        first = false;
        string(name);
        writer.write(':');
        return this;
    }

    public JsonWriter value(String value) throws IOException {
        if (value == null) {
            writer.write("null");
        } else {
            string(value);
        }
        return this;
    }

    public JsonWriter value(long value) throws IOException {
        writer.write(Long.toString(value));
        return this;
    }

    public Writer getWriter() {
        return writer;
    }

    private void string(String s) {
        writer.write('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Only quote and backslash get a backslash escape; other characters, including
            // non-ASCII, pass through unchanged.
            if (c == '"' || c == '\\') {
                writer.write('\\');
                writer.write(c);
            } else if (c < 0x20) {
                writer.write(String.format("\\u%04x", (int) c));
            } else {
                writer.write(c);
            }
        }
        writer.write('"');
    }
}
