/*
 * dbName names both the asset and the on-device database file; postOrderByDesc false keeps post
 * queries in ascending po_order.
 */
package com.selvelix.secrets.config;

public class AppConfig {
    public static final String dbName = "secrets.db";
    public static final boolean postOrderByDesc = false;
    public static final String[] urlStringChange = {"http://"};
    public static final String[] urlStringToChange = {"https://"};
    public static final String[] contentStringChange = {"[b]", "[/b]"};
    public static final String[] contentStringToChange = {"<b>", "</b>"};
}
