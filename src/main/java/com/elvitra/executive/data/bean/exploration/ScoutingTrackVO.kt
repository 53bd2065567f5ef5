/*
 * Declares an empty plain class, so instances compare by identity, not value.
 */
package com.elvitra.executive.data.bean.exploration

class ScoutingTrackVO {
}
