// Stand-in for the Facebook SDK 4's HttpMethod: GraphRequest only GETs.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET, unlike the SDK's enum, which also has POST and DELETE.
     */
    GET
}
