/*
 * Builds the availability zone POST request: a JSON body with the key and content id, sent to the
 * router URL of the calling coroutine's DnaCoroutineContext plus router/az.
 */
@file:JvmName("AvailabilityZoneRefresherKt")

package io.dravoza.dna.core.backend

import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.loader.JSON
import io.dravoza.dna.core.utils.addPathSegment
import kotlin.coroutines.coroutineContext
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

suspend fun buildAvailabilityZoneRequest(dravozaKey: String, contentId: String): Request {
    val requestBody = JSONObject().put("dravozaKey", dravozaKey).put("content", contentId).toString()
    // The !! throws if the coroutine has no DnaCoroutineContext, so callers must run inside one.
    val requestUrl = coroutineContext[DnaCoroutineContext]!!.routerUrl
            .addPathSegment("router/az")
    return Request.Builder()
            .post(RequestBody.create(JSON, requestBody))
            .url(requestUrl)
            .build()
}
