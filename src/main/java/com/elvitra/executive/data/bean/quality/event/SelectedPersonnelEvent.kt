package com.elvitra.executive.data.bean.quality.event

/**
 * 描述:已选择人员
 *
 */
class SelectedPersonnelEvent
