package PreRecordCallback.app.ui.network

import com.caldalix.jckl.App

/** Reads an article that the app ships in its assets, by its path "folder/n.txt". */
object ArticleFetcher {
    /**
     * Throws IOException when no asset exists at path. Reads the whole file as UTF-8.
     */
    @JvmStatic
    fun fetchHtml(path: String): String =
        App.getContext().assets.open(path).bufferedReader().use { it.readText() }
}
