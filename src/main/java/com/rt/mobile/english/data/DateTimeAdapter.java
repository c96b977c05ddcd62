/*
 * Gson adapter that converts Joda DateTime values to and from strings with the shared UTC
 * formatter from Utils. Deserializing an empty string yields null instead of a parse error. Any
 * other text must match that formatter or parsing throws.
 */
package com.rt.mobile.english.data;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.rt.mobile.english.Utils;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

public class DateTimeAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsString needs a primitive element; an object or array here throws.
        String s = json.getAsString();
        return "".equals(s) ? null : Utils.getInstance().getUTCDateFormatter().parseDateTime(s);
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        String s = Utils.getInstance().getUTCDateFormatter().print(src);
        return new JsonPrimitive(s);
    }
}
