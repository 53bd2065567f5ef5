/*
 * Declares an empty map space item class with no properties.
 */
package com.elvitra.executive.data.bean.map

class SpaceItemVO
