package com.elvitra.executive.modules.web

/**
 * The owner of a file chooser request: the listeners and the runnable act on its fragment.
 */
interface FileChooserAction {
    val fragment: CommonWebFragment
}
