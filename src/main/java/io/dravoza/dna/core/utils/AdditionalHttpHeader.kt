/*
 * Headers travel as Base64 of a JSON array of one-key objects. decodeAdditionalHeaders reverses
 * this and calls headerFunc once per object, while the extensions below build and encode the
 * array.
 */
package io.dravoza.dna.core.utils

import android.util.Base64
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AdditionalHttpHeader {

    @JvmStatic
    @Throws(JSONException::class)
    fun decodeAdditionalHeaders(contents: String, headerFunc: (String,String) -> Unit){
        // Flag 0 is Base64.DEFAULT.
        String(android.util.Base64.decode(contents,0)).let{
            JSONArray(it)
        }.run{
            repeat(this.length()){
                // Only the first key of each object is used, and an empty object makes first()
                // throw NoSuchElementException.
                this.getJSONObject(it).let{json ->
                    json.keys().asSequence().first().let{key ->
                        headerFunc(key, json.getString(key))
                    }
                }
            }
        }
    }
    fun JSONArray.addAdditionalHeader(name: String, value: String): JSONArray = put(JSONObject(mapOf(name to value)))

    fun JSONArray.encodeHeadersToString(): String =  Base64.encodeToString(this.toString().encodeToByteArray(), 0)

}
