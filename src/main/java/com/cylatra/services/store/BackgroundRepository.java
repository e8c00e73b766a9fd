/*
 * Two public fields and no logic; AdsHelper puts name into server URL paths.
 */
package com.cylatra.services.store;

/**
 * One folder of shop backgrounds on the server. json holds its list of backgrounds once fetched,
 * or inline when the server sends it with the repository list.
 */
public class BackgroundRepository {
    public String name;
    public String json;
}
