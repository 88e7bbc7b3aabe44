/*
 * Holder for a split weiyunweb link: its path pieces, its query pairs and the jumper that built
 * it, all set in the constructor.
 */
package com.tencent.weiyungallery.ui.activity;

import java.util.Map;

class ParsedUri {
    public String[] pathSegments;
    public Map<String, String> queryParams;
    final RootActivityJumper jumper;

    public ParsedUri(RootActivityJumper jumper, String[] pathSegments, Map<String, String> queryParams) {
        this.jumper = jumper;
        this.pathSegments = pathSegments;
        this.queryParams = queryParams;
    }
}
