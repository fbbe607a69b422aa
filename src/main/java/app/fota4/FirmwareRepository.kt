/*
 * Fetches firmware metadata from a remote API and downloads firmware images, caching one only when
 * its MD5 matches. Each getter asks for a firmware list through call, which hands the coroutine
 * continuation to the service method, then returns the first entry with a fixed name, copied into
 * a FirmwareUpdateInfo. getGalvozoFirmware turns a failed request or an absent list into null. The
 * other getters throw when no entry matches. downloadAndVerify holds the whole body in memory,
 * hashes it, and writes it under a cache directory only on a match.
 */
package app.fota4

import android.app.Application
import android.content.Context
import app.firmware.FirmwareSource
import app.fota5.FirmwareUpdateInfo
import app.remote.FirmwareApiClient
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.security.MessageDigest
import java.util.NoSuchElementException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import okhttp3.ResponseBody
import com.calvovel.ows.data.datasource.bean.FirmwareInfoV2

class FirmwareRepository(
    application: Application,
    private val service: FirmwareApiClient
) : FirmwareSource {
    /**
     * The Application is kept as a Context only to look up cache directories in downloadAndVerify.
     */
    private val context: Context = application

    override suspend fun getGalvozoFirmware(): FirmwareUpdateInfo? {
        // runCatching turns any exception from the request into null, so callers get the same null
        // as when no entry matches.
        val firmwareInfoV2 = runCatching { call<FirmwareInfoV2> { this.service.firmwareService.getGalvozoFirmwareInfo(it) } }.getOrNull()
        if (firmwareInfoV2 == null || firmwareInfoV2.firmwares == null) {
            return null
        }
        // The loop returns on the first entry named "aircomm", so any later entries with that name
        // are ignored.
        for (firmwareV2Bean in firmwareInfoV2.firmwares) {
            if (firmwareV2Bean.firmwareName == "aircomm") {
                return FirmwareUpdateInfo(firmwareV2Bean.firmwareVersion, firmwareV2Bean.firmwareUrl, firmwareV2Bean.firmwareMd5, firmwareV2Bean.isNotAllowUpgradeFrom, firmwareV2Bean.forceUpgradeFrom)
            }
        }
        return null
    }

    override suspend fun getAirflowFirmware(): FirmwareUpdateInfo {
        val firmwareInfoV2Body = call<FirmwareInfoV2> { service.firmwareService.getFirmwareInfoV2(it) }
        for (firmwareV2Bean in firmwareInfoV2Body.firmwares) {
            if (firmwareV2Bean.firmwareName == "airflow") {
                return FirmwareUpdateInfo(firmwareV2Bean.firmwareVersion, firmwareV2Bean.firmwareUrl, firmwareV2Bean.firmwareMd5, firmwareV2Bean.isNotAllowUpgradeFrom, firmwareV2Bean.forceUpgradeFrom)
            }
        }
        // Reached when no entry is named "airflow", which includes an empty list.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Works like getAirflowFirmware, but it queries a different endpoint and still matches the
     * "airflow" entry.
     */
    override suspend fun getAirFlowSpecialFirmware(): FirmwareUpdateInfo {
        val firmwareInfoV2Body = call<FirmwareInfoV2> { service.firmwareService.getAirFlowSpecialFirmwareInfoV2(it) }
        for (firmwareV2Bean in firmwareInfoV2Body.firmwares) {
            if (firmwareV2Bean.firmwareName == "airflow") {
                return FirmwareUpdateInfo(firmwareV2Bean.firmwareVersion, firmwareV2Bean.firmwareUrl, firmwareV2Bean.firmwareMd5, firmwareV2Bean.isNotAllowUpgradeFrom, firmwareV2Bean.forceUpgradeFrom)
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Works like getAirflowFirmware against another endpoint, with the same name match and the
     * same exception when nothing matches.
     */
    override suspend fun getAirFlowZoomFirmware(): FirmwareUpdateInfo {
        val firmwareInfoV2Body = call<FirmwareInfoV2> { service.firmwareService.getAirFlowZoomFirmwareInfoV2(it) }
        for (firmwareV2Bean in firmwareInfoV2Body.firmwares) {
            if (firmwareV2Bean.firmwareName == "airflow") {
                return FirmwareUpdateInfo(firmwareV2Bean.firmwareVersion, firmwareV2Bean.firmwareUrl, firmwareV2Bean.firmwareMd5, firmwareV2Bean.isNotAllowUpgradeFrom, firmwareV2Bean.forceUpgradeFrom)
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    suspend fun downloadAndVerify(url: String, md5: String): File {
        // The whole body is read into memory so the same bytes can be hashed and then written
        // without a second request, and use closes the stream.
        val byteArray = call<ResponseBody> { service.firmwareService.downloadFile(url, it) }.byteStream().buffered().use { it.readBytes() }
        val digQuery = MessageDigest.getInstance("MD5").digest(byteArray)
        val builder = StringBuilder()
        // Each byte becomes two uppercase hex digits, so a 16-byte digest gives 32 characters; a
        // byte of -1 formats as "FF". The expected value is compared ignoring case.
        for (b in digQuery) {
            builder.append(String.format("%02X", b))
        }
        // Only store the download when its MD5 matches the expected one
        if (builder.toString().equals(md5, ignoreCase = true)) {
            // externalCacheDir is null when shared storage is unavailable, and in that case the
            // internal cache directory is used.
            var externalCacheDir = context.externalCacheDir
            if (externalCacheDir == null) {
                externalCacheDir = context.cacheDir
            }
            // The URL's path is mirrored under the cache directory, so a path of /fw/a.bin becomes
            // <cache>/fw/a.bin.
            val file = File(externalCacheDir, URL(url).path)
            val parentFile = file.parentFile
            // Missing intermediate directories are created so FileOutputStream can open the file;
            // an existing file at that path is overwritten.
            if (parentFile != null) {
                parentFile.mkdirs()
            }
            val bufferedOutputStream = BufferedOutputStream(FileOutputStream(file), 8192)
            bufferedOutputStream.use { it.write(byteArray) }
            return file
        }
        // On a hash mismatch nothing is written, and the caller gets an exception.
        throw RuntimeException("File broken\uff01")
    }

    /** FirmwareService is a Java interface: its suspend functions take the continuation as a parameter. */
    private suspend fun <T> call(block: (Continuation<T>) -> Any?): T =
        suspendCoroutineUninterceptedOrReturn { continuation -> block(continuation) }
}
