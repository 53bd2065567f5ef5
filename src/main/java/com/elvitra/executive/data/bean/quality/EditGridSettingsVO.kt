/*
 * Empty plain class: it holds no data, and instances compare by identity.
 */
package com.elvitra.executive.data.bean.quality

class EditGridSettingsVO
