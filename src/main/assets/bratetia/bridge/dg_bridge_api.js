// API declarations of the bridge: the page calls window.dgBridge.invoke(action, param, callback)
// and window.dgBridge.invokeSync(action, param); no further declarations are needed here.
;
