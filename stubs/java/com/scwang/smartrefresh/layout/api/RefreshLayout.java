// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served here): the layout as its
// listeners and header/footer creators see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colours (resource ids) handed to the header and footer. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
