// Stand-in for the Baidu map SDK's coordinate types (host SDK not available here).
package com.baidu.mapapi;

public enum CoordType { BD09LL, GCJ02 }
