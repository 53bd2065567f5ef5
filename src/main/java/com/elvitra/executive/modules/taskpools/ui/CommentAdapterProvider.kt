/*
 * Returns a new CommentAdapter on each invocation, for use wherever a no-argument factory is
 * expected.
 */
package com.elvitra.executive.modules.taskpools.ui

import com.elvitra.executive.modules.taskpools.adapter.CommentAdapter

internal object CommentAdapterProvider : () -> CommentAdapter {

    override fun invoke(): CommentAdapter
            = CommentAdapter()
}
