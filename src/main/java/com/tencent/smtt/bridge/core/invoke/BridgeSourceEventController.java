/*
 * Keeps a per-controller list of event subscriptions, each a name, an id and a once flag, and
 * forwards fired events to the page through the source's event sender. on and off actions from the
 * page add or remove records. fireEvent sends to every record whose name matches and then drops
 * the once records; when asked, it instead forwards the event to the child controllers held by a
 * BridgeSourceFragment.
 */
package com.tencent.smtt.bridge.core.invoke;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.smtt.bridge.api.IBridgeSource;
import com.tencent.smtt.bridge.api.IBridgeSourceEventController;
import com.tencent.smtt.bridge.api.JSEventFunction;
import com.tencent.smtt.bridge.core.BridgeSourceFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件控制
 */
public class BridgeSourceEventController implements IBridgeSourceEventController {

    /**
     * Copy-on-write, so loops iterate over a snapshot and removals made after a send can't break
     * them. Duplicates are allowed, and each matching record gets its own send.
     */
    private final List<EventRecord> events = new CopyOnWriteArrayList<>();

    public BridgeSourceEventController(IBridgeSource source){

    }

    @Override
    public void actionEvent(String eventName, String action, String eventId, boolean once) {
        // Actions other than on and off are ignored.
        if("on".equals(action)){
            events.add(new EventRecord(eventName, eventId, once));
        }else if("off".equals(action)){
            offEvent(eventName, eventId);
        }
    }

    @Override
    public void actionEvent(JSEventFunction.Event<?> event) {
        actionEvent(event.eventName, event.action, event.eventId, event.once);
    }

    @Override
    public void fireEvent(IBridgeSource bridgeSource, String eventName, Object postData) {
        fireEvent(bridgeSource, eventName, postData, false);
    }

    @Override
    public void fireEvent(IBridgeSource bridgeSource, String eventName, Object eventData, boolean toFragments) {


        // Fragment mode sends only to the child controllers, each with toFragments false so
        // forwarding stops at one level. This controller's own records are skipped, and a source
        // that is not a BridgeSourceFragment gets nothing.
        if(toFragments){
            if(bridgeSource instanceof BridgeSourceFragment){
                SparseArray fragments = ((BridgeSourceFragment) bridgeSource).mEventController;
                for(int i = 0; i<fragments.size(); i++){
                    ((IBridgeSourceEventController) fragments.get(fragments.keyAt(i))).fireEvent(bridgeSource, eventName, eventData, false);
                }
            }
            return;
        }
        final Iterator<EventRecord> iterator = events.iterator();
        final List<EventRecord> onceEvents = new ArrayList<>();
        while (iterator.hasNext()) {
            final EventRecord eventRecord = iterator.next();
            if(eventRecord == null){
                continue;
            }
            if(TextUtils.equals(eventName, eventRecord.eventName)){
                bridgeSource.eventSender().send(eventRecord.eventId, eventData);
                // Once records are collected and removed after the loop, so every matching record
                // is sent before any is dropped.
                if(eventRecord.once){onceEvents.add(eventRecord);}
            }
        }
        events.removeAll(onceEvents);
    }

    @Override
    public boolean hasEvent(String eventName) {
        for (EventRecord event : events) {
            if(event == null){
                continue;
            }
            if(TextUtils.equals(eventName, event.eventName)){
                return true;
            }
        }
        return false;
    }

    @Override
    public void offEvent(String eventName, String eventId) {
        final Iterator<EventRecord> iterator = events.iterator();
        final List<EventRecord> removeEvents = new ArrayList<>();
        while (iterator.hasNext()) {
            final EventRecord eventRecord = iterator.next();
            if(eventRecord == null){
                continue;
            }
            // A record is removed when its name matches and its own id is empty, the given id is
            // empty, or the two ids are equal. For records a/1, a/2 and a/"", offEvent("a","2")
            // removes a/2 and a/"", while offEvent("a", null) removes all three.
            if(TextUtils.equals(eventName, eventRecord.eventName)
                    && (
                        TextUtils.isEmpty(eventRecord.eventId)
                        || ( TextUtils.isEmpty(eventId)
                                || TextUtils.equals(eventRecord.eventId, eventId)
                             )
                        )

            ){
                removeEvents.add(eventRecord);
            }
        }
        events.removeAll(removeEvents);
    }

    @Override
    public void onEvent(String eventName, String eventId, boolean once) {
        events.add(new EventRecord(eventName, eventId, once));
    }
}
