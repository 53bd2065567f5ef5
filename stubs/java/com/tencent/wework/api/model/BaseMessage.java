// Stand-in for the WeWork share SDK's message base (host app not available here).
package com.tencent.wework.api.model;

public abstract class BaseMessage {}
