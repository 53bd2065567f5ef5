package com.elvitra.app.upgrade.utils

import java.io.File

object FileUtils {

    /**
     * Missing paths and plain files end the recursion; a directory recurses into each child.
     */
    fun deleteChildFile(dirFile: File) {
        if (!dirFile.exists()) {
            return
        }
        if (dirFile.isFile) {
            return
        }

        dirFile.listFiles()?.forEach {
            deleteChildFile(it)
        }
    }
}
