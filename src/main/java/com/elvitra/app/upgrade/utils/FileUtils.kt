package com.elvitra.app.upgrade.utils

import java.io.File

object FileUtils {

    /**
     * Missing paths end the recursion, plain files are deleted, and a directory recurses into each
     * child.
     */
    fun deleteChildFile(dirFile: File) {
        if (!dirFile.exists()) {
            return
        }
        if (dirFile.isFile) {
            dirFile.delete()
            return
        }

        dirFile.listFiles()?.forEach {
            deleteChildFile(it)
        }
    }
}
