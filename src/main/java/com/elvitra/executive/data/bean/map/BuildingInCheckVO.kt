/*
 * Immutable key and name pair; as a plain class, its equality is by reference.
 */
package com.elvitra.executive.data.bean.map

class BuildingInCheckVO (val primaryKey : String,val name: String)
