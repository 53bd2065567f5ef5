/*
 * Declares a class with no properties, constructor parameters or members.
 */
package com.elvitra.executive.data.bean.exploration

class ScoutingAlbumVO {
}
