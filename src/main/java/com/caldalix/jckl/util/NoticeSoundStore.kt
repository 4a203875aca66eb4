/*
 * Keeps a list of imported notice sound files and the chosen one in SpHelper preferences, storing
 * the list as a JSON array of name, path and createdAt objects. Importing copies a source file
 * into the app's files directory under notice_sounds, adds it to the list and selects it. Most
 * reads go through getExistingSounds, which drops entries whose files are gone, writes back the
 * shorter list and resets a selection that is no longer listed. The selection is stored as a path,
 * and the literal "default" means none is chosen.
 */
package com.caldalix.jckl.util

import com.caldalix.jckl.App

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

object NoticeSoundStore {

    private const val KEY_SOUND_LIST = "key_notice_sound_list"
    private const val KEY_SELECTED = "key_notice_sound_selected"
    private const val DIR_NAME = "notice_sounds"
    private const val DEFAULT_EXTENSION = ".mp3"
    private const val DEFAULT_PREFIX = "notice_"

    /**
     * Created lazily on first use, so App.instance must already be set before any method here
     * runs.
     */
    private val prefs by lazy { SpHelper(App.instance, "sp_name_constant") }

    /**
     * Path is the key that all lookups match on, name is only for display, and createdAt (import
     * time in milliseconds) sets the newest-first order.
     */
    data class NoticeSoundItem(
        val name: String,
        val path: String,
        val createdAt: Long
    )

    /**
     * 读取项目内已导入的提示音列表，仅返回本地仍然存在的文件，并按导入时间倒序。
     */
    fun getExistingSounds(): List<NoticeSoundItem> {
        val sounds = loadSoundList()
            .filter { item -> File(item.path).exists() }
            .sortedByDescending { item -> item.createdAt }

        // 持久化过滤结果，确保后续读取不会再次返回已删除的文件
        if (sounds.size != loadSoundList().size) {
            // Written only when an entry was dropped, so the stored list shrinks to files that
            // still exist.
            saveSoundList(sounds)
        }

        // 同步修正已选音的状态
        clearSelectionIfMissing(sounds)
        return sounds
    }

    /**
     * 持久化选中的提示音。
     */
    fun selectSound(path: String): Boolean {
        val file = File(path)
        // A missing file resets the selection and prunes the list; the path is not checked against
        // the stored list, so any existing file can be selected.
        if (!file.exists()) {
            clearSelection()
            getExistingSounds()
            return false
        }
        prefs.putString(KEY_SELECTED, path)
        return true
    }

    /**
     * 删除指定提示音，并在需要时同步清除选中状态；返回是否删除了一项。
     */
    fun removeSound(path: String): Boolean {
        val currentSounds = getExistingSounds()
        val filtered = currentSounds.filter { it.path != path }

        // Decided before deleting; an unset key reads as "default" and never equals a real path.
        val shouldClearSelection = prefs.getString(KEY_SELECTED, "default") == path

        if (shouldClearSelection) {
            clearSelection()
        }

        try {
            // The delete result is ignored, so the entry leaves the list even if the file stays on
            // disk.
            File(path).delete()
        } catch (_: Exception) {
            // 忽略删除异常，继续更新本地列表
        }

        saveSoundList(filtered)
        // True only when the path was listed, e.g. 3 entries with one match give 2 < 3.
        return filtered.size < currentSounds.size
    }

    /**
     * 返回用于展示的当前选中音频名称。
     */
    fun getSelectedSoundName(): String {
        val selected = prefs.getString(KEY_SELECTED, "default")
        if (selected == "default") {
            return "默认提示音"
        }
        // A selected file that has vanished falls back to the default label.
        val selectedSound = getExistingSounds().firstOrNull { it.path == selected }
        return selectedSound?.name ?: "默认提示音"
    }

    /**
     * 导入外部音频到应用内部私有目录，返回可写入列表的条目。
     */
    fun importSound(sourcePath: String): NoticeSoundItem? {
        val sourceFile = File(sourcePath)
        if (!sourceFile.exists() || !sourceFile.isFile) {
            return null
        }

        val targetDir = File(App.instance.filesDir, DIR_NAME).apply { mkdirs() }
        val timestamp = System.currentTimeMillis()
        // The same timestamp feeds any rename and the new entry's createdAt.
        val targetFile = uniqueTargetFile(targetDir, sourceFile.name, timestamp)

        try {
            sourceFile.inputStream().use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
        } catch (_: Exception) {
            try {
                // Removes a partly copied file so that no broken target is left behind.
                targetFile.delete()
            } catch (_: Exception) {
            }
            return null
        }

        val newItem = NoticeSoundItem(
            name = targetFile.name,
            path = targetFile.absolutePath,
            createdAt = timestamp
        )

        // Filtering by path keeps at most one entry per file when an existing target is
        // overwritten.
        val merged = getExistingSounds()
            .filter { it.path != newItem.path }
            .toMutableList()
            .apply { add(newItem) }
            .sortedByDescending { item -> item.createdAt }

        saveSoundList(merged)
        // 将新导入的音频设为选中项
        selectSound(newItem.path)
        return newItem
    }

    // 目标文件已存在时，在文件名后追加时间戳
    private fun uniqueTargetFile(dir: File, fileName: String, timestamp: Long): File {
        val baseName = if (fileName.isBlank()) "$DEFAULT_PREFIX$timestamp$DEFAULT_EXTENSION" else fileName
        var candidate = File(dir, baseName)
        if (!candidate.exists()) return candidate
        // Splits at the first dot: "a.b.mp3" with timestamp 42 becomes "a_42.b.mp3", while ".mp3"
        // keeps its whole name and gets ".mp3" appended, becoming ".mp3_42.mp3".
        val dotIndex = baseName.indexOf('.')
        val namePart = if (dotIndex > 0) baseName.substring(0, dotIndex) else baseName
        val extPart = if (dotIndex > 0) baseName.substring(dotIndex) else DEFAULT_EXTENSION
        // Not checked again, so a file that already has this name is overwritten by the copy.
        candidate = File(dir, "${namePart}_${timestamp}$extPart")
        return candidate
    }

    private fun loadSoundList(): List<NoticeSoundItem> {
        val raw = prefs.getString(KEY_SOUND_LIST, "[]")
        val results = mutableListOf<NoticeSoundItem>()
        try {
            // Malformed JSON ends parsing and keeps only the items read before the error.
            val json = JSONArray(raw)
            for (i in 0 until json.length()) {
                val obj = json.optJSONObject(i) ?: continue
                val name = obj.optString("name")
                val path = obj.optString("path")
                val createdAt = obj.optLong("createdAt")
                // Entries without a name or path are skipped; a missing createdAt reads as 0.
                if (!name.isBlank() && !path.isBlank()) {
                    results.add(NoticeSoundItem(name, path, createdAt))
                }
            }
        } catch (_: Exception) {
        }
        return results
    }

    private fun saveSoundList(sounds: List<NoticeSoundItem>) {
        val array = JSONArray()
        sounds.sortedByDescending { it.createdAt }.forEach { item ->
            array.put(
                JSONObject()
                    .put("name", item.name)
                    .put("path", item.path)
                    .put("createdAt", item.createdAt)
            )
        }
        prefs.putString(KEY_SOUND_LIST, array.toString())
    }

    fun clearSelection() {
        prefs.putString(KEY_SELECTED, "default")
    }

    /**
     * 返回当前选中提示音的绝对路径，如果没有选中则返回 null。
     */
    fun getSelectedSoundPath(): String? {
        val selected = prefs.getString(KEY_SELECTED, "default")
        if (selected == "default") return null
        val existing = getExistingSounds()
        // Also clears a path that exists on disk but was never in the list.
        if (existing.none { it.path == selected && File(it.path).exists() }) {
            clearSelection()
            return null
        }
        return selected
    }

    /**
     * 确保已选提示音仍然存在并清理失效数据。
     */
    fun revalidateSelection() {
        val sounds = getExistingSounds()
        clearSelectionIfMissing(sounds)
    }

    private fun clearSelectionIfMissing(sounds: List<NoticeSoundItem>) {
        val selected = prefs.getString(KEY_SELECTED, "default")
        if (selected == "default") return
        val exists = sounds.any { it.path == selected && File(it.path).exists() }
        if (!exists) {
            clearSelection()
        }
    }
}
