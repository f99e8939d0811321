/*
 * Requests the lottery event list, parses it through the superclass into LotteryEvent objects and
 * wraps them in an EventGroup. Unless strict is set, the group must hold something usable. That
 * means pickable events, a group-7 or group-5 event, or an inner-group event whose awards are all
 * valid. The inner-group events are gathered into sequenceMap here only if it has not been built
 * yet. A group with none of these raises ActionException with code -10001.
 */
package com.cs.bd.luckydog.core.action;

import androidx.collection.SparseArrayCompat;

import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import flow.frame.util.ArrayUtils;

/**
 * Fetches the lottery events.
 */
public final class EventsAction extends CurrencySymbolAction {

    /**
     * Gson's TypeToken captures the generic List<LotteryEvent> type, which a class literal cannot
     * express, so the JSON array parses into typed elements.
     */
    private static final Type EVENTS_TYPE = new TypeToken<List<LotteryEvent>>() {
    }.getType();

    private final boolean strict;

    public EventsAction() {
        this(false);
    }

    /**
     * @param strict if true, the parsed result is not checked for available events
     */
    public EventsAction(boolean strict) {
        super("EventsAction", EVENTS_TYPE, "/api/v1/lottery");
        this.strict = strict;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object parseData(String content) throws Exception {
        List<LotteryEvent> events = (List<LotteryEvent>) super.parseData(content);
        EventGroup result = new EventGroup(events);

        if (!strict) {
            // All three must be missing: no pickable events, no group-7 event and no group-5
            // event.
            boolean noNativeEvents = ArrayUtils.isEmpty(result.getPickableEvents()) && result.getGroup7Event() == null && result.getGroup5Event() == null;
            boolean noOriginalEvents = false;
            if (noNativeEvents) {
                // Group 9 events keyed by sequence, built on first use
                if (result.sequenceMap == null) {
                    result.sequenceMap = new SparseArrayCompat<>();
                    int size = ArrayUtils.size(result.events);
                    for (int i = 0; i < size; i++) {
                        LotteryEvent event = result.events.get(i);
                        // Only inner-group events with all awards valid are keyed. A later event
                        // with the same sequence replaces an earlier one in the map.
                        if (event.group == EventGroup.GROUP_INNER_EVENT && event.isAllAwardsValid()) {
                            result.sequenceMap.put(event.sequence, event);
                        }
                    }
                }
                // This is reached only when native events are absent, so whenever any of them
                // exist the map is neither built nor checked here.
                noOriginalEvents = result.sequenceMap.size() == 0;
            }
            if (noNativeEvents && noOriginalEvents) {
                // Both checks must fail to throw; a single valid inner-group event is enough to
                // return the group.
                throw new ActionException("Error code : -10001", -10001);
            }
        }
        return result;
    }

}
