/*
 * Response bean pairing an API version with a nested IdCopyInfoEntity, on top of BaseResp's return
 * code and message. The entity stores three ctid strings, an int ctidStatus and an int result;
 * this result is its own field, separate from the inherited retCode.
 */
package cn.zaltalor.sdk.wiiauth.net.bean.resp;

public class IDCpdlDataResp extends BaseResp {
    private String apiVersion;
    private IdCopyInfoEntity idCopyInfo;

    public String getApiVersion() {
        return apiVersion;
    }

    public IdCopyInfoEntity getIdCopyInfo() {
        return idCopyInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setIdCopyInfo(IdCopyInfoEntity idCopyInfo) {
        this.idCopyInfo = idCopyInfo;
    }

    /**
     * Static nested entity; its two int fields read 0 and its strings null when never set, so a
     * status of 0 cannot be told apart from a status that was never filled in.
     */
    public static class IdCopyInfoEntity {
        private String ctidIndex;
        private String ctidInfo;
        private String ctidName;
        private int ctidStatus;
        private int result;

        public String getCtidIndex() {
            return ctidIndex;
        }

        public String getCtidInfo() {
            return ctidInfo;
        }

        public String getCtidName() {
            return ctidName;
        }

        public int getCtidStatus() {
            return ctidStatus;
        }

        public int getResult() {
            return result;
        }

        public void setCtidIndex(String ctidIndex) {
            this.ctidIndex = ctidIndex;
        }

        public void setCtidInfo(String ctidInfo) {
            this.ctidInfo = ctidInfo;
        }

        public void setCtidName(String ctidName) {
            this.ctidName = ctidName;
        }

        public void setCtidStatus(int ctidStatus) {
            this.ctidStatus = ctidStatus;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
