/*
 * Both calls do their file work on Dispatchers.IO and return a file in the cache's pdf folder,
 * which cacheFile creates when needed. getPageFile copies the asset again on every call.
 * putPageFile downloads into a .part file and renames it over the target only after the copy ends,
 * so a failed download never sits under the final name.
 */
package app.domain

import android.app.Application
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Page files (PDFs) for the viewer, kept in the cache dir: a bundled asset is copied out, and an
 * http(s) file is downloaded once and reused unless a fresh copy is forced.
 */
class SettingsUseCase(private val application: Application) {
    private val client = OkHttpClient()

    private fun cacheFile(name: String): File =
        File(application.cacheDir, "pdf").apply { mkdirs() }.let { File(it, name) }

    suspend fun getPageFile(name: String): File = withContext(Dispatchers.IO) {
        // Only the final path part names the cache file, so assets docs/a.pdf and b/a.pdf would
        // share the file a.pdf.
        val file = cacheFile(File(name).name)
        application.assets.open(name).use { input -> file.outputStream().use { input.copyTo(it) } }
        file
    }

    suspend fun putPageFile(url: String, force: Boolean): File = withContext(Dispatchers.IO) {
        val file = cacheFile(Uri.parse(url).lastPathSegment ?: url.hashCode().toString())
        // An empty file counts as missing, so a zero-length leftover is downloaded again.
        if (force || !file.exists() || file.length() == 0L) {
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                val tmp = File(file.path + ".part")
                tmp.outputStream().use { response.body!!.byteStream().copyTo(it) }
                if (!tmp.renameTo(file)) throw IOException("cannot write $file")
            }
        }
        file
    }
}
