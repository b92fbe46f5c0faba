/* Stand-in for the AliPlayer SDK (com.aliyun.player). Called members only. */
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
