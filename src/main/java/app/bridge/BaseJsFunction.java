/*
 * Empty generic base that the app's bridge functions extend instead of JSFunctionBase.
 */
package app.bridge;

import com.tencent.smtt.bridge.api.JSFunctionBase;

public abstract class BaseJsFunction<T> extends JSFunctionBase<T> {

}
