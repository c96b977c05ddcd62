/*
 * Collects device, OS and app-package facts and writes them into a support payload grouped as
 * native/app, native/device and native/os. Build values and the SDK codename are read once at
 * construction. The emulator and root checks rerun on every appendSupportAnalytics call, and the
 * root check probes the file system each time.
 */
package io.dravoza.dna.core.system

import android.content.pm.PackageInfo
import android.os.Build
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.utils.insert
import org.json.JSONObject
import java.io.File

internal class SystemInformationService(
    private val packageInfo: PackageInfo
) : AnalyticsReporter {
    val deviceBrand: String? = Build.BRAND
    val deviceModel: String? = Build.MODEL
    val osName: String = "android"
    val osVersion: String? = Build.VERSION.RELEASE
    // Name of the Build.VERSION_CODES constant matching the running SDK level
    val osCommercialName: String = try {
        // Finds the VERSION_CODES field whose int equals SDK_INT. The fields are static, so the
        // throwaway object passed to getInt is ignored, and any field that can't be read as an int
        // counts as no match. If several fields match, the first in reflection order wins. If none
        // matches, !! throws and the catch returns UNKNOWN.
        Build.VERSION_CODES::class.java.fields.firstOrNull {
            runCatching { it.getInt(Any()) == Build.VERSION.SDK_INT }.getOrDefault(false)
        }!!.name
    } catch (e: Throwable) {
        "UNKNOWN"
    }

    fun getApplicationBundleId(): String {
        return packageInfo.packageName
    }

    fun getApplicationBuild(): Int {
        return packageInfo.versionCode
    }

    fun getApplicationVersion(): String {
        return packageInfo.versionName
    }

    fun isEmulator(): Boolean {
        // Any one pattern marks an emulator. Because && binds tighter than ||, the brand and
        // device must both start with generic for that clause to count. An exception returns
        // false.
        return try {
            (Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion")
                    || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                    || "google_sdk".equals(Build.PRODUCT))
        } catch (exc: java.lang.Exception) {
            false
        }
    }

    fun isOsRooted(): Boolean {
        val buildTags = Build.TAGS
        // A build signed with test keys counts as rooted without probing any paths.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true
        }
        val paths = arrayOf(
            "/data/local/bin/su",
            "/data/local/su",
            "/data/local/xbin/su",
            "/sbin/su",
            "/su/bin",
            "/su/bin/su",
            "/system/app/SuperSU",
            "/system/app/SuperSU.apk",
            "/system/app/Superuser",
            "/system/app/Superuser.apk",
            "/system/bin/failsafe/su",
            "/system/bin/su",
            "/system/sd/xbin/su",
            "/system/xbin/daemonsu",
            "/system/xbin/su"
        )
        // Returns true at the first listed path that exists; a path whose check throws counts as
        // absent.
        return paths.any {
            try {
                File(it).exists()
            } catch (t: Throwable) {
                false
            }
        }
    }


    override fun appendSupportAnalytics(supportPayload: JSONObject) {
        supportPayload.insert(arrayOf("native")) {
            insert(arrayOf("app")) {
                put("bundleId", getApplicationBundleId())
                put("build", getApplicationBuild())
                put("version", getApplicationVersion())
            }
            insert(arrayOf("device")) {
                put("brand", deviceBrand)
                put("model", deviceModel)
                put("simulator", isEmulator())
            }
            insert(arrayOf("os")) {
                put("name", osName)
                put("version", osVersion)
                put("rooted", isOsRooted())
            }
        }
    }
}
