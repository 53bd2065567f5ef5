/*
 * Runnable that, when run, calls the owner fragment's toShowFileChooser.
 */
package com.elvitra.executive.modules.web

class ShowFileChooserRunnable(private val owner: FileChooserAction) : Runnable {
    override fun run() {
        owner.fragment.toShowFileChooser()
    }
}
