/* Stand-in for the Baidu map SDK (two API generations), which no public registry serves: only the members 004_com calls; no map tiles or remote services. */
package com.baidu.mapapi.search;

/** Search result (routes, suggestions and share links are not computed by the stand-in). */
public class MKWalkingRouteResult {
}
