/*
 * Stores share data sent from JS on the hosting page as an extra under "page_share_data". Sources
 * that are not a PageHost get an INNER_ERROR failure and store nothing.
 */
package app.share.bridge;

import com.bratetia.module.share.bean.BridgeShareWebParam;
import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.JSFunctionResp;

import app.res.ErrorCode;
import app.bridge.BaseJsFunction;
import app.bridge.page.PageHost;

public class SetShareDataFunction
    extends BaseJsFunction<BridgeShareWebParam.ShareEntity> {

  @Override
  public JSFunctionResp run(IBridgeSource source, BridgeShareWebParam.ShareEntity param) {
    // This check guards the cast to PageHost below.
    if (!(source instanceof PageHost)) {
      return JSFunctionResp.fail(
              ErrorCode.INNER_ERROR.getErrCode(),
              "source need impl IBridgePageConfig"
      );
    }

    PageHost host = (PageHost) source;
    host.putExtra("page_share_data", param);
    return JSFunctionResp.success();
  }

  @Override
  public String funcName() {
    return "setShareData";
  }
}
