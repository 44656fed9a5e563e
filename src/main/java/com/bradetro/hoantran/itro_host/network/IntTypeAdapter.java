/*
 * Gson adapter that reads integer fields leniently, accepting both JSON numbers and numeric
 * strings.
 */
package com.bradetro.hoantran.itro_host.network;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class IntTypeAdapter extends TypeAdapter<Number> {
    @Override
    public void write(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }

    @Override
    public Number read(JsonReader reader) throws IOException {
        // A JSON null must be consumed with nextNull before returning, or the reader would stay on
        // that token.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        try {
            // nextString also accepts a number token, so both 5 and "5" reach parseInt and give 5.
            // "5.5" or "abc" throw NumberFormatException, which is rethrown as
            // JsonSyntaxException.
            String stringValue = reader.nextString();
            // empty or "null" strings are read as a missing value
            if("".equals(stringValue) || "null".equals(stringValue))
                return null;
            return Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
}
