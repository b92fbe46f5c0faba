package telravia.object;

import telravia.common.HttpReqType;

import java.util.List;

/**
 * Describes one request: URL, type, body, headers and optional auth. TupParser writes the header
 * list as a headerListSize count followed by each header's fields.
 */
public class HttpReqParam extends BaseObject{
    private HttpAuthInfo authInfo;
    private String body;
    /**
     * This is filled only by getBodylen; TupParser reads the field directly, so it stays 0 unless
     * getBodylen was called first.
     */
    private int body_len;
    private List<HttpHeader> headerList;
    /**
     * Set independently of headerList, so it can differ from the list length.
     */
    private int header_num;
    private HttpReqType type;
    private String url;

    public HttpAuthInfo getAuthinfo() {return authInfo;}

    public String getBody() {return body;}

    /**
     * Recomputes the length from body on each call, counting UTF-16 chars; body must be set first
     * or this throws NullPointerException.
     */
    public int getBodylen() {body_len = body.length(); return body_len;}

    public List<HttpHeader> getHeaderList() {return headerList;}

    public int getHeaderNum() {return header_num;}

    public HttpReqType getType() {return type;}

    public String getUrl() {return url;}

    public void setAuthinfo(HttpAuthInfo authInfo) {this.authInfo = authInfo;}

    public void setBody(String body) {this.body = body;}

    public void setHeaderList(List<HttpHeader> headerList) {this.headerList = headerList;}

    public void setHeaderNum(int header_num) {this.header_num = header_num;}

    public void setType(HttpReqType type) {this.type = type;}

    public void setUrl(String url) {this.url = url;}
}
