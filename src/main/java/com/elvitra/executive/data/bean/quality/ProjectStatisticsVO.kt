/*
 * Declares an empty class with no fields or members.
 */
package com.elvitra.executive.data.bean.quality

class ProjectStatisticsVO {
}
