/*
 * Left dialog button clears the owner fragment's upload message; the right button shows its file
 * chooser.
 */
package com.elvitra.executive.modules.web

import com.syvara.core.app.dialog.ConfirmDialog

class FileChooserConfirmListener(private val owner: FileChooserAction) : ConfirmDialog.OnClickButtonListener {
    override fun onClickButtonLeft() {
        owner.fragment.clearUploadMessage()
    }

    override fun onClickButtonRight() {
        owner.fragment.showFileChooser()
    }
}
