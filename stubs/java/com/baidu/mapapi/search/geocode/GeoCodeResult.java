// Stand-in for the Baidu search SDK's geocoding result (host SDK not available here).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {}
