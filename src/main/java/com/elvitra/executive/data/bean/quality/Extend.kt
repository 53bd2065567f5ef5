/*
 * Empty plain class with no state, so instances compare by identity.
 */
package com.elvitra.executive.data.bean.quality

class Extend
