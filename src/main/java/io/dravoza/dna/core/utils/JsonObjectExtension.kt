/*
 * Helps build and read org.json trees: it nests child objects by key path, copies keys across,
 * counts in place, and flattens a configuration object into a NativeConf's typed maps.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.context.config.Configuration
import io.dravoza.dna.core.context.loader.NativeConf
import org.json.JSONArray
import org.json.JSONObject

fun JSONArray.isNotEmpty() = this.length() > 0

fun JSONArray.first() = this.get(0)

fun JSONObject.node(name: String, block: (JSONObject) -> Unit): JSONObject {
    val newJsonObject = JSONObject()
    block(newJsonObject)
    return this.put(name, newJsonObject)
}

/**
 * Follows names in order, reusing each child object or attaching a new empty one, and returns the
 * deepest; with no names it returns the receiver. A key holding a non-object value is overwritten.
 */
fun JSONObject.getOrInsertJSONObject(vararg names: String): JSONObject {
    var object_ = this
    names.forEach {
        var newChild = object_.optJSONObject(it)
        if (newChild == null) {
            newChild = JSONObject()
            object_.put(it, newChild)
        }
        object_ = newChild
    }
    return object_
}

fun JSONObject.insert(names: Array<String>, block: JSONObject.() -> Unit): JSONObject {
    block(getOrInsertJSONObject(*names))
    return this
}

@JvmName("insertPath")
fun JSONObject.insert(vararg names: String, block: JSONObject.() -> Unit): JSONObject = insert(arrayOf(*names), block)

fun JSONObject.merge(jsonObject: JSONObject?): JSONObject {
    jsonObject?.apply {
        this.keys().forEach {
            // Keys already in the receiver take the argument's value.
            this@merge.putOpt(it, jsonObject.get(it))
        }
    }
    return this
}

/**
 * A missing key counts from zero, so {} becomes {"hits":1}.
 */
fun JSONObject.increment(key: String, increment: Long = 1L): JSONObject =
    this.put(key, this.optLong(key, 0L) + increment)

fun JSONObject.parseConfigurations(nativeConf: NativeConf, prefix: String = "") {
    keys().forEach { key ->
        val prefixedName = prefix + key
        // A nested object's keys get only its own key and an underscore as prefix:
        // {"a":{"b":{"c":true}}} stores "b_c", not "a_b_c". Arrays keep the full name, and other
        // value types are ignored.
        when (val `val` = opt(key)) {
            is Boolean -> {
                nativeConf.booleanConfigurations[prefixedName] = `val`
            }
            is String -> {
                nativeConf.stringConfigurations[prefixedName] = `val`
            }
            is Number -> {
                nativeConf.numberConfigurations[prefixedName] = `val`
            }
            is JSONArray -> `val`.parseArrayConfigurations(nativeConf, prefixedName)
            is JSONObject -> `val`.parseConfigurations(nativeConf, "${key}_")
        }
    }
}

fun <T> JSONObject.put(configuration: Configuration<out T>, value: T): JSONObject {
    put(configuration.name, value)
    return this
}

internal fun JSONArray.parseArrayConfigurations(nativeConf: NativeConf, name: String) {
    if (isNotEmpty()) {
        // Only the first element's type is checked; other arrays are ignored.
        when (first()) {
            is String -> {
                nativeConf.arrayStringConfigurations[name] = Array(length()) { getString(it) }
            }
        }
    }
}
