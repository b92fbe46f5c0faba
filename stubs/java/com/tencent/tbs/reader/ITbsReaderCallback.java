/* Stand-in for the Tencent TBS file reader SDK (com.tencent.tbs.reader, no registry serves it). Called members only. */
package com.tencent.tbs.reader;

public interface ITbsReaderCallback {
    void onCallBackAction(Integer actionId, Object objArg, Object intArg);
}
