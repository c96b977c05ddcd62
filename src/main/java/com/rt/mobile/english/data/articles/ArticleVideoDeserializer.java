/*
 * Gson deserializer that accepts a video either as a bare URL string or as an object with a url
 * and an optional size. A bare string sets only the URL, and an object without size gets size 0.
 */
package com.rt.mobile.english.data.articles;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ArticleVideoDeserializer implements JsonDeserializer<Article.Video> {
    @Override
    public Article.Video deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        Article.Video result = new Article.Video();

        if (json.isJsonPrimitive()) {
            result.setUrl(json.getAsString());
        } else {
            JsonObject jo = json.getAsJsonObject();
            result.setUrl(jo.get("url").getAsString());
            if (jo.has("size")) {
                // getAsLong also accepts a numeric string such as "1024".
                result.setSize(jo.get("size").getAsLong());
            } else {
                result.setSize(0L);
            }
        }

        return result;
    }
}
