/*
 * Injects the JavaScript side of the bridge into a page, then passes control to the next
 * interceptor in the chain. On the first call it builds an ordered list of scripts: a runtime
 * object that forwards calls to the Android host, an API script read from assets, an architect
 * object that manages callbacks and events, a line that sets the supported function names, and an
 * init call. The list stays in the instance, so later calls replay the same scripts without
 * rebuilding them. Each script runs through the chain's executor before proceed is called.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.content.Context;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.core.BridgeConfig;
import com.tencent.smtt.bridge.core.interfaces.IBridgeInterceptor;
import com.tencent.smtt.bridge.core.interfaces.IBridgeJSExecutor;
import com.tencent.smtt.bridge.core.utils.BridgeUtils;
import json.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BridgeScriptInterceptor implements IBridgeInterceptor{

    /**
     * Scripts built on the first intercept, stored in the order they must run; empty means they
     * have not been built yet. The list is never cleared, so every later intercept on this
     * instance replays the same scripts, including the function-name list captured on the first
     * build.
     */
    private final List<String> pendingScripts = new ArrayList<>();


    @Override
    public boolean intercept(Chain chain) {
        // A Chain of any other class would throw ClassCastException here.
        final InterceptorChain ic = (InterceptorChain)chain;
        // The executor is the one the previous chain step stored in this chain before calling
        // intercept, and it is the same one handed on to proceed.
        final IBridgeJSExecutor executor =  ic.bridgeEvaluator();

        final Context context = ic.getBridgeSource().context();

        // The scripts are built only once and run in the order listed, because each later script
        // looks up objects that earlier ones put on window.
        if(pendingScripts.isEmpty()){
            String ret = null;

            final IBridgeSource bridgeSource = ic.getBridgeSource();
            // The config is looked up by the source's host. Its fields name the two global objects
            // and give the asset paths read below.
            final BridgeConfig r = BridgeManager.SingletonHolder.getInstance().findConfig(bridgeSource.sourceHost());

            // Global name of the page-facing object. It becomes bridgeName in the architect
            // template and is used by the supportFunctions and init scripts.
            final String rObj = r.bridgeArchitectObject;
            // Global name of the low-level runtime object that the architect script calls through
            // window[runtimeName].
            final String rtObj = r.bridgeRuntimeObject;

            // bridgeRuntime
            String bridgeRuntime = BridgeUtils.readAsset(context, r.bridgeRuntimeAssetsPath);
            // When the runtime asset can't be read, readAsset returns null and a built-in runtime
            // is used instead.
            if(bridgeRuntime == null){
                // The built-in runtime keeps any existing window object of that name. Otherwise it
                // creates one whose invoke, subscribeEvent and nativeEvent each serialize their
                // argument with JSON.stringify and pass the text to the matching window.android
                // method. For example, with rtObj "R", R.invoke({action:'x'}) calls
                // window.android.bridgeInvoke('{"action":"x"}').
                bridgeRuntime = String.format("window.%s = window.%s || function() {\n" +
                                "    return {\n" +
                                "        invoke: function(data) { window.android.bridgeInvoke(JSON.stringify(data)); },\n" +
                                "        subscribeEvent: function(data) { window.android.subscribeEvent(JSON.stringify(data)); },\n" +
                                "        nativeEvent: function(data) { window.android.nativeEvent(JSON.stringify(data));}\n" +
                                "    }\n" +
                                "}();",
                        rtObj, rtObj);
            }
            // The runtime goes first because every call from the architect object goes through
            // window[runtimeName].
            pendingScripts.add(bridgeRuntime);

            // api
            String bridgeApi = BridgeUtils.readAsset(context, r.bridgeApiAssetsPath);
            // The API asset is added as read, with no built-in fallback, and runs between the
            // runtime and the architect script.
            pendingScripts.add(bridgeApi);

            // architect
            String bridgeArchitectTemplate = BridgeUtils.readAsset(context, r.bridgeArchitectAssetsPath);
            // As with the runtime, a null read selects the built-in template. That template
            // returns early when window[bridgeName] already exists, so replaying it keeps the
            // existing object and its pending callbacks. init runs from readyState 'complete' or
            // from DOMContentLoaded or load, and the loaded flag stops a second trigger from
            // dispatching the bridgeName + 'Ready' document event again.
            if(bridgeArchitectTemplate == null){
                // invoke sends {action, param} through window[runtimeName].invoke. When the data
                // or the next argument is a function, it is stored in callbackPool under
                // callbackKey 'cbk_' + guid() + a counter, and __callback runs it once and deletes
                // it. guid is two S4 results plus '-'; with Math.random() 0.5, S4 gives
                // (1.5*0x10000)|0 = 0x18000, hex '18000', minus its first digit '8000'. invokeSync
                // blocks on window.prompt with bridgeName + 'Call' + action and parses the answer,
                // or '{}' when the answer is empty.
                bridgeArchitectTemplate = String.format(";(function() {\n" +
                                "var bridgeName = '%s';\n" +
                                "var runtimeName = '%s';\n" +
                                "if (window[bridgeName]) return;\n" +
                                "window[bridgeName] = function() {\n" +
                                "  console.log(bridgeName + ' init......');\n" +
                                "  const _MSGHANDLER_PREFFIX_ = bridgeName + 'Call';\n" +
                                "  var loaded = false;\n" +
                                "  var callbackPool = {};\n" +
                                "  var ack_no = 1;\n" +
                                "  var reqs = {};\n" +
                                "  var eventIdCount = 1;\n" +
                                "  var nativeEventList = {};\n" +
                                "  var subscribeEventList = {};\n" +
                                "\n" +
                                "  var isEmpty = function (obj){\n" +
                                "    if(typeof obj == \"undefined\" || obj == null || obj === \"\"){\n" +
                                "      return true;\n" +
                                "    }else{\n" +
                                "      return false;\n" +
                                "    }\n" +
                                "  };\n" +
                                "\n" +
                                "  var S4 = function() {\n" +
                                "    return (((1+Math.random())*0x10000)|0).toString(16).substring(1);\n" +
                                "  };\n" +
                                "\n" +
                                "  var guid = function() {\n" +
                                "    return S4()+S4()+'-';\n" +
                                "  };\n" +
                                "\n" +
                                "  var createEventObj = function(eventName, _param, _callback, once) {\n" +
                                "    if (isEmpty(eventName)) { return; };\n" +
                                "    var func = null;\n" +
                                "    var eventObj = {\n" +
                                "      id: 'e_' + guid() + eventIdCount++,\n" +
                                "      name: eventName,\n" +
                                "      once: once,\n" +
                                "    };\n" +
                                "    if (typeof _param == \"function\") {\n" +
                                "      eventObj.callback = _param;\n" +
                                "    } else {\n" +
                                "      if (_param) {\n" +
                                "        eventObj.param = _param;\n" +
                                "      }\n" +
                                "      if (typeof _callback == \"function\") {\n" +
                                "        eventObj.callback = _callback;\n" +
                                "      }\n" +
                                "    }\n" +
                                "    if (typeof eventObj.callback != \"function\") { return; };\n" +
                                "    return eventObj;\n" +
                                "  };\n" +
                                "\n" +
                                "  var removeEvent = function(event, _callback, eventList) {\n" +
                                "    var postdata = {\n" +
                                "      'action': 'off',\n" +
                                "    };\n" +
                                "    var eventId = event + \"\";\n" +
                                "    var eventObj = eventList[eventId];\n" +
                                "    if (eventObj) {\n" +
                                "      postdata.id = eventId;\n" +
                                "      delete eventList[eventId];\n" +
                                "    } else {\n" +
                                "      postdata.name = eventId;\n" +
                                "      var keys = Object.keys(eventList);\n" +
                                "      keys.forEach(function (key, index) {\n" +
                                "        if (eventList[key].name === eventId) {\n" +
                                "          delete eventList[key];\n" +
                                "        }\n" +
                                "      });\n" +
                                "    }\n" +
                                "    if (typeof _callback == \"function\") {\n" +
                                "      _callback(postdata);\n" +
                                "    }\n" +
                                "    return postdata;\n" +
                                "  };\n" +
                                "\n" +
                                "  return {\n" +
                                "    version: \"1.1.0\",\n" +
                                "    info: { supportFunctions: [] },\n" +
                                "    init: function() {\n" +
                                "      if (loaded) return;\n" +
                                "      console.log(bridgeName + ' Ready.....');\n" +
                                "      var bridgeReadyEvent = new Event(bridgeName + \"Ready\");\n" +
                                "      document.dispatchEvent(bridgeReadyEvent);\n" +
                                "      loaded = true;\n" +
                                "    },\n" +
                                "    invokeSync: function(_action, _data) {\n" +
                                "      var param = {\n" +
                                "        param: _data === undefined ? null : _data\n" +
                                "      };\n" +
                                "      param = JSON.stringify(param);\n" +
                                "      var ret = window.prompt(_MSGHANDLER_PREFFIX_ + _action, param);\n" +
                                "      return JSON.parse(ret || '{}');\n" +
                                "    },\n" +
                                "    invoke: function(_action, _data, _callback) {\n" +
                                "      var fullParam = {\n" +
                                "        action: _action,\n" +
                                "        param: _data\n" +
                                "      };\n" +
                                "      var func = null;\n" +
                                "      if (typeof _data == \"function\") {\n" +
                                "        func = _data;\n" +
                                "        delete fullParam.param;\n" +
                                "      } else if (typeof _callback == \"function\") {\n" +
                                "        func = _callback;\n" +
                                "      }\n" +
                                "      if (func) { /* \u5982\u679c\u6709\u56de\u8c03\u51fd\u6570\u3002 */\n" +
                                "        var rndKey = 'cbk_' + guid() + ack_no++;\n" +
                                "        fullParam.callbackKey = rndKey;\n" +
                                "        callbackPool[rndKey] = func;\n" +
                                "      }\n" +
                                "      window[runtimeName].invoke(fullParam);\n" +
                                "    },\n" +
                                "    nativeEvent: {\n" +
                                "      on: function(eventName, _param, _callback) {\n" +
                                "        var eventObj = createEventObj(eventName, _param, _callback);\n" +
                                "        if(typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\"){return;}\n" +
                                "        nativeEventList[eventObj.id] = eventObj;\n" +
                                "        window[runtimeName].nativeEvent({\n" +
                                "          'action': 'on',\n" +
                                "          'id': eventObj.id,\n" +
                                "          'name': eventObj.name,\n" +
                                "          'param': eventObj.param,\n" +
                                "        });\n" +
                                "        return eventObj.id;\n" +
                                "      },\n" +
                                "      once: function(eventName, _param, _callback) {\n" +
                                "        var eventObj = createEventObj(eventName, _param, _callback, '1');\n" +
                                "        if(typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\"){return;}\n" +
                                "        nativeEventList[eventObj.id] = eventObj;\n" +
                                "        window[runtimeName].nativeEvent({\n" +
                                "          'action': 'on',\n" +
                                "          'id': eventObj.id,\n" +
                                "          'name': eventObj.name,\n" +
                                "          'param': eventObj.param,\n" +
                                "          'once': eventObj.once,\n" +
                                "        });\n" +
                                "        return eventObj.id;\n" +
                                "      },\n" +
                                "      off: function(event, _callback) {\n" +
                                "        var postdata = removeEvent(event, _callback, nativeEventList);\n" +
                                "        window[runtimeName].nativeEvent(postdata);\n" +
                                "      },\n" +
                                "    },\n" +
                                "    subscribeEvent: {\n" +
                                "      on: function(eventName, _param, _callback) {\n" +
                                "        var eventObj = createEventObj(eventName, _param, _callback);\n" +
                                "        if(typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\"){return;}\n" +
                                "        subscribeEventList[eventObj.id] = eventObj;\n" +
                                "        window[runtimeName].subscribeEvent({\n" +
                                "          'action': 'on',\n" +
                                "          'id': eventObj.id,\n" +
                                "          'name': eventObj.name,\n" +
                                "          'param': eventObj.param,\n" +
                                "        });\n" +
                                "        return eventObj.id;\n" +
                                "      },\n" +
                                "      once: function(eventName, _param, _callback) {\n" +
                                "        var eventObj = createEventObj(eventName, _param, _callback, '1');\n" +
                                "        if(typeof eventObj == \"undefined\" || eventObj == null || eventObj === \"\"){return;}\n" +
                                "        subscribeEventList[eventObj.id] = eventObj;\n" +
                                "        window[runtimeName].subscribeEvent({\n" +
                                "          'action': 'on',\n" +
                                "          'id': eventObj.id,\n" +
                                "          'name': eventObj.name,\n" +
                                "          'param': eventObj.param,\n" +
                                "          'once': eventObj.once,\n" +
                                "        });\n" +
                                "        return eventObj.id;\n" +
                                "      },\n" +
                                "      off: function(event, _callback) {\n" +
                                "        var postdata = removeEvent(event, _callback, subscribeEventList);\n" +
                                "        window[runtimeName].subscribeEvent(postdata);\n" +
                                "      },\n" +
                                "      trigger: function(eventName, _postdata) {\n" +
                                "        if (isEmpty(eventName)) { return; };\n" +
                                "        window[runtimeName].subscribeEvent({\n" +
                                "          'action': 'trigger',\n" +
                                "          'name': eventName,\n" +
                                "          'post': _postdata,\n" +
                                "        });\n" +
                                "      },\n" +
                                "    },\n" +
                                "    on: function(_action, _callback) {\n" +
                                "      reqs[_action + \"\"] = _callback;\n" +
                                "    },\n" +
                                "    off: function(_action) {\n" +
                                "      var eventId = _action + \"\";\n" +
                                "      if (!(typeof eventId === 'string' || eventId instanceof String)) { return; }\n" +
                                "      if (reqs.hasOwnProperty(eventId)) {\n" +
                                "        delete reqs[eventId];\n" +
                                "      }\n" +
                                "    },\n" +
                                "    __fire: function(_action, _data) {\n" +
                                "      var eventId = _action + \"\";\n" +
                                "      var isN2JS = false;\n" +
                                "      var n2jsPrefix = eventId;\n" +
                                "      for (var key in reqs) {\n" +
                                "        if (!reqs.hasOwnProperty(key)) { continue; }\n" +
                                "        if (!(typeof key === 'string' || key instanceof String)) { continue; }\n" +
                                "        if (!key.startsWith(n2jsPrefix)) { continue; }\n" +
                                "        var func = reqs[key];\n" +
                                "        if (typeof func == 'function') {\n" +
                                "          isN2JS = true;\n" +
                                "          var respCallback = null;\n" +
                                "          var callBackId = _data['cbk'];\n" +
                                "          if (typeof callBackId != \"undefined\") {\n" +
                                "            respCallback = function(data) {\n" +
                                "              var fullParam = {\n" +
                                "                action: callBackId,\n" +
                                "                param: data\n" +
                                "              };\n" +
                                "              window[runtimeName].invoke(fullParam);\n" +
                                "            };\n" +
                                "          }\n" +
                                "          if (!respCallback) {\n" +
                                "            respCallback = function(data) {};\n" +
                                "          }\n" +
                                "          func(_data, respCallback);\n" +
                                "        }\n" +
                                "      }\n" +
                                "      if (isN2JS) {\n" +
                                "        return;\n" +
                                "      }\n" +
                                "      var eventObj = nativeEventList[eventId];\n" +
                                "      if (eventObj) {\n" +
                                "        if (eventObj.once === '1') {\n" +
                                "          delete nativeEventList[eventId];\n" +
                                "        }\n" +
                                "        eventObj.callback({\n" +
                                "          'id': eventObj.id,\n" +
                                "          'name': eventObj.name,\n" +
                                "          'once': eventObj.once,\n" +
                                "          'eventParam': eventObj.param,\n" +
                                "          'eventData': _data['eventData'],\n" +
                                "          'extraData': _data['eventData'],\n" +
                                "        });\n" +
                                "        return;\n" +
                                "      }\n" +
                                "      var eventObj = subscribeEventList[eventId];\n" +
                                "      if (eventObj) {\n" +
                                "        if (eventObj.once === '1') {\n" +
                                "          delete subscribeEventList[eventId];\n" +
                                "        }\n" +
                                "        eventObj.callback({\n" +
                                "          'id': eventObj.id,\n" +
                                "          'name': eventObj.name,\n" +
                                "          'once': eventObj.once,\n" +
                                "          'eventParam': eventObj.param,\n" +
                                "          'eventData': _data['eventData'],\n" +
                                "          'extraData': _data['eventData'],\n" +
                                "        });\n" +
                                "        return;\n" +
                                "      }\n" +
                                "    },\n" +
                                "    __callback: function(_callbackKey, _param) {\n" +
                                "      var func = callbackPool[_callbackKey];\n" +
                                "      if (typeof func == 'function') {\n" +
                                "        func(_param);\n" +
                                "        delete callbackPool[_callbackKey];\n" +
                                "      }\n" +
                                "    },\n" +
                                "  };\n" +
                                "}();\n" +
                                "if (document.readyState === 'complete') {\n" +
                                "  window[bridgeName].init();\n" +
                                "} else if (document.addEventListener) {\n" +
                                "  document.addEventListener( \"DOMContentLoaded\", window[bridgeName].init);\n" +
                                "  window.addEventListener( \"load\", window[bridgeName].init);\n" +
                                "}\n" +
                                "})();"
                        , rObj, rtObj);
            }
            // __fire first calls each handler registered with on whose key starts with the given
            // id, passing a reply function that invokes the runtime with the data's 'cbk' value as
            // action; if any handler ran, it stops there. Otherwise it looks the id up in
            // nativeEventList, then subscribeEventList, and deletes entries whose once flag is '1'
            // before calling their callback. Event ids are 'e_' + guid() + a counter. off removes
            // by id or, if no entry has that id, removes every entry with that name.
            pendingScripts.add(bridgeArchitectTemplate);

            // set support functions info
            final JSFunctionRegistry registry = JSFunctionRegistry.getInstance(ic.getBridgeSource());
            Set<String> functionNames = null;
            String supportFunctions = null;
            // Any exception while reading the names or building the array is ignored and falls
            // through to the empty list.
            try {
                if (registry != null) {
                    functionNames = registry.getFunctionNames(null);
                }
                if (functionNames != null) {
                    // Serializes the names in the set's own iteration order.
                    supportFunctions = new JsonArray(functionNames).toString();
                }
            } catch (Exception e) {
                // fall back to an empty list below
            }
            if (supportFunctions == null) {
                supportFunctions = new JsonArray().toString();
            }
            // The existence guard makes this do nothing when the architect object was never
            // defined. With rObj "B" the result is if(window.B) {window.B.info.supportFunctions =
            // ...;}, where the right side is the JsonArray text.
            final String initJS = String.format("if(window.%s) {window.%s.info.supportFunctions = %s;}", rObj, rObj,
                    supportFunctions);
            pendingScripts.add(initJS);

            // call initialization
            ret = String.format("if(window.%s) {window.%s.init();}", rObj, rObj);
            pendingScripts.add(ret);
        }

        // Every stored script runs on each intercept, not just the first; the guards inside the
        // scripts keep repeats from replacing existing window objects.
        for(String js : pendingScripts){
            executor.callJs(js);
        }

        // Hands the same executor to the next chain step. The result is whatever the rest of the
        // chain returns, or false when this is the last interceptor.
        return ic.proceed(executor);
    }
}
