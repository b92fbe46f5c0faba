// Bridge runtime: hands each call as JSON to the native interface window.android.
window.dgRuntime = window.dgRuntime || function() {
    return {
        invoke: function(data) { window.android.bridgeInvoke(JSON.stringify(data)); },
        subscribeEvent: function(data) { window.android.subscribeEvent(JSON.stringify(data)); },
        nativeEvent: function(data) { window.android.nativeEvent(JSON.stringify(data));}
    }
}();
