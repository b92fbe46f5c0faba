// Bridge object window.dgBridge: invoke/invokeSync, events, and the __callback/__fire answers from native.
;(function() {
var bridgeName = 'dgBridge';
var runtimeName = 'dgRuntime';
if (window[bridgeName]) return;
window[bridgeName] = function() {
  console.log(bridgeName + ' init......');
  const _MSGHANDLER_PREFFIX_ = bridgeName + 'Call';
  var loaded = false;
  var callbackPool = {};
  var ack_no = 1;
  var reqs = {};
  var eventIdCount = 1;
  var nativeEventList = {};
  var subscribeEventList = {};

  var isEmpty = function (obj){
    if(typeof obj == "undefined" || obj == null || obj === ""){
      return true;
    }else{
      return false;
    }
  };

  var S4 = function() {
    return (((1+Math.random())*0x10000)|0).toString(16).substring(1);
  };

  var guid = function() {
    return S4()+S4()+'-';
  };

  var createEventObj = function(eventName, _param, _callback, once) {
    if (isEmpty(eventName)) { return; };
    var func = null;
    var eventObj = {
      id: 'e_' + guid() + eventIdCount++,
      name: eventName,
      once: once,
    };
    if (typeof _param == "function") {
      eventObj.callback = _param;
    } else {
      if (_param) {
        eventObj.param = _param;
      }
      if (typeof _callback == "function") {
        eventObj.callback = _callback;
      }
    }
    if (typeof eventObj.callback != "function") { return; };
    return eventObj;
  };

  var removeEvent = function(event, _callback, eventList) {
    var postdata = {
      'action': 'off',
    };
    var eventId = event + "";
    var eventObj = eventList[eventId];
    if (eventObj) {
      postdata.id = eventId;
      delete eventList[eventId];
    } else {
      postdata.name = eventId;
      var keys = Object.keys(eventList);
      keys.forEach(function (key, index) {
        if (eventList[key].name === eventId) {
          delete eventList[key];
        }
      });
    }
    if (typeof _callback == "function") {
      _callback(postdata);
    }
    return postdata;
  };

  return {
    version: "1.1.0",
    info: { supportFunctions: [] },
    init: function() {
      if (loaded) return;
      console.log(bridgeName + ' Ready.....');
      var bridgeReadyEvent = new Event(bridgeName + "Ready");
      document.dispatchEvent(bridgeReadyEvent);
      loaded = true;
    },
    invokeSync: function(_action, _data) {
      var param = {
        param: _data === undefined ? null : _data
      };
      param = JSON.stringify(param);
      var ret = window.prompt(_MSGHANDLER_PREFFIX_ + _action, param);
      return JSON.parse(ret || '{}');
    },
    invoke: function(_action, _data, _callback) {
      var fullParam = {
        action: _action,
        param: _data
      };
      var func = null;
      if (typeof _data == "function") {
        func = _data;
        delete fullParam.param;
      } else if (typeof _callback == "function") {
        func = _callback;
      }
      if (func) { /* 如果有回调函数。 */
        var rndKey = 'cbk_' + guid() + ack_no++;
        fullParam.callbackKey = rndKey;
        callbackPool[rndKey] = func;
      }
      window[runtimeName].invoke(fullParam);
    },
    nativeEvent: {
      on: function(eventName, _param, _callback) {
        var eventObj = createEventObj(eventName, _param, _callback);
        if(typeof eventObj == "undefined" || eventObj == null || eventObj === ""){return;}
        nativeEventList[eventObj.id] = eventObj;
        window[runtimeName].nativeEvent({
          'action': 'on',
          'id': eventObj.id,
          'name': eventObj.name,
          'param': eventObj.param,
        });
        return eventObj.id;
      },
      once: function(eventName, _param, _callback) {
        var eventObj = createEventObj(eventName, _param, _callback, '1');
        if(typeof eventObj == "undefined" || eventObj == null || eventObj === ""){return;}
        nativeEventList[eventObj.id] = eventObj;
        window[runtimeName].nativeEvent({
          'action': 'on',
          'id': eventObj.id,
          'name': eventObj.name,
          'param': eventObj.param,
          'once': eventObj.once,
        });
        return eventObj.id;
      },
      off: function(event, _callback) {
        var postdata = removeEvent(event, _callback, nativeEventList);
        window[runtimeName].nativeEvent(postdata);
      },
    },
    subscribeEvent: {
      on: function(eventName, _param, _callback) {
        var eventObj = createEventObj(eventName, _param, _callback);
        if(typeof eventObj == "undefined" || eventObj == null || eventObj === ""){return;}
        subscribeEventList[eventObj.id] = eventObj;
        window[runtimeName].subscribeEvent({
          'action': 'on',
          'id': eventObj.id,
          'name': eventObj.name,
          'param': eventObj.param,
        });
        return eventObj.id;
      },
      once: function(eventName, _param, _callback) {
        var eventObj = createEventObj(eventName, _param, _callback, '1');
        if(typeof eventObj == "undefined" || eventObj == null || eventObj === ""){return;}
        subscribeEventList[eventObj.id] = eventObj;
        window[runtimeName].subscribeEvent({
          'action': 'on',
          'id': eventObj.id,
          'name': eventObj.name,
          'param': eventObj.param,
          'once': eventObj.once,
        });
        return eventObj.id;
      },
      off: function(event, _callback) {
        var postdata = removeEvent(event, _callback, subscribeEventList);
        window[runtimeName].subscribeEvent(postdata);
      },
      trigger: function(eventName, _postdata) {
        if (isEmpty(eventName)) { return; };
        window[runtimeName].subscribeEvent({
          'action': 'trigger',
          'name': eventName,
          'post': _postdata,
        });
      },
    },
    on: function(_action, _callback) {
      reqs[_action + ""] = _callback;
    },
    off: function(_action) {
      var eventId = _action + "";
      if (!(typeof eventId === 'string' || eventId instanceof String)) { return; }
      if (reqs.hasOwnProperty(eventId)) {
        delete reqs[eventId];
      }
    },
    __fire: function(_action, _data) {
      var eventId = _action + "";
      var isN2JS = false;
      var n2jsPrefix = eventId;
      for (var key in reqs) {
        if (!reqs.hasOwnProperty(key)) { continue; }
        if (!(typeof key === 'string' || key instanceof String)) { continue; }
        if (!key.startsWith(n2jsPrefix)) { continue; }
        var func = reqs[key];
        if (typeof func == 'function') {
          isN2JS = true;
          var respCallback = null;
          var callBackId = _data['cbk'];
          if (typeof callBackId != "undefined") {
            respCallback = function(data) {
              var fullParam = {
                action: callBackId,
                param: data
              };
              window[runtimeName].invoke(fullParam);
            };
          }
          if (!respCallback) {
            respCallback = function(data) {};
          }
          func(_data, respCallback);
        }
      }
      if (isN2JS) {
        return;
      }
      var eventObj = nativeEventList[eventId];
      if (eventObj) {
        if (eventObj.once === '1') {
          delete nativeEventList[eventId];
        }
        eventObj.callback({
          'id': eventObj.id,
          'name': eventObj.name,
          'once': eventObj.once,
          'eventParam': eventObj.param,
          'eventData': _data['eventData'],
          'extraData': _data['eventData'],
        });
        return;
      }
      var eventObj = subscribeEventList[eventId];
      if (eventObj) {
        if (eventObj.once === '1') {
          delete subscribeEventList[eventId];
        }
        eventObj.callback({
          'id': eventObj.id,
          'name': eventObj.name,
          'once': eventObj.once,
          'eventParam': eventObj.param,
          'eventData': _data['eventData'],
          'extraData': _data['eventData'],
        });
        return;
      }
    },
    __callback: function(_callbackKey, _param) {
      var func = callbackPool[_callbackKey];
      if (typeof func == 'function') {
        func(_param);
        delete callbackPool[_callbackKey];
      }
    },
  };
}();
if (document.readyState === 'complete') {
  window[bridgeName].init();
} else if (document.addEventListener) {
  document.addEventListener( "DOMContentLoaded", window[bridgeName].init);
  window.addEventListener( "load", window[bridgeName].init);
}
})();
