// Stand-in for the Baidu Map SDK's TransitRouteResult: with no route service here it only carries the error.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
