/*
 * Holds one list of lottery events and serves cached views of it by group: the pickable game
 * events, the first valid watch-ad and auto events, and the inner events keyed by sequence. Each
 * view is built on first call and, once it holds a value, is not rebuilt. Symbol and timestamp
 * changes pass down to every event and from there to their awards.
 */
package com.cs.bd.luckydog.core.model;

import androidx.collection.SparseArrayCompat;

import flow.frame.util.ArrayUtils;

import java.util.Collections;
import java.util.List;

public final class EventGroup extends CurrencyBean {

    public EventGroup(List<LotteryEvent> events) {
        this.events = events;
    }

    /**
     * Values of LotteryEvent.group; GROUP_GAME events also need a scratch card picker, and
     * GROUP_INNER_EVENT events are indexed by sequence.
     */
    public static final int GROUP_GAME = 6;
    public static final int GROUP_AUTO = 5;
    public static final int GROUP_WATCH_AD = 7;
    public static final int GROUP_INNER_EVENT = 9;

    public final List<LotteryEvent> events;

    public SparseArrayCompat<LotteryEvent> sequenceMap;

    public final List<LotteryEvent> getPickableEvents() {
        if (pickableEvents == null) {
            // 过滤器只创建一次，供所有实例共用
            if (pickableFilter == null) {
                pickableFilter = new ArrayUtils.Filter<LotteryEvent>() {
                    @Override
                    public final boolean accept(LotteryEvent event) {
                        return event.isPickable();
                    }
                };
            }
            pickableEvents = ArrayUtils.filter(events, pickableFilter);
        }
        // If the filter returns null, the cache stays unset, this call returns an empty list, and
        // the next call filters again.
        return pickableEvents != null ? pickableEvents : Collections.emptyList();
    }

    public final LotteryEvent getGroup7Event() {
        // A null result is not cached, so when no event matches, every call scans the list again;
        // the first match in list order wins.
        if (group7Event == null) {
            LotteryEvent event;
            for (int i = 0, N = ArrayUtils.size(events); i < N; ++i) {
                event = events.get(i);
                if (event.isGroup7()) {
                    group7Event = event;
                    break;
                }
            }
        }

        return group7Event;
    }

    public final LotteryEvent getGroup5Event() {
        if (group5Event == null) {
            LotteryEvent event;
            for (int i = 0, N = ArrayUtils.size(events); i < N; ++i) {
                event = events.get(i);
                if (event.isGroup5()) {
                    group5Event = event;
                    break;
                }
            }
        }

        return group5Event;
    }

    public final SparseArrayCompat<LotteryEvent> getGroup9Events() {
        if (group9Events == null) {
            group9Events = new SparseArrayCompat<>();
            LotteryEvent event;
            for (int i = 0, N = ArrayUtils.size(events); i < N; ++i) {
                event = events.get(i);
                // Events that share a sequence overwrite each other, so the last one in list order
                // stays in the map.
                if (event.group == GROUP_INNER_EVENT) {
                    group9Events.put(event.sequence, event);
                }
            }
        }

        return group9Events;
    }

    private static ArrayUtils.Filter<LotteryEvent> pickableFilter;
    private List<LotteryEvent> pickableEvents;
    private LotteryEvent group7Event;
    private LotteryEvent group5Event;
    private SparseArrayCompat<LotteryEvent> group9Events;

    /**
     * Sets this object's own field first, then each event, whose override passes the symbol on to
     * its awards.
     */
    @Override
    public final void setCurrencySymbol(String symbol) {
        super.setCurrencySymbol(symbol);
        setCurrencySymbolDeep(events, symbol);
    }

    @Override
    public final void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        setTimestampDeep(events, timestamp);
    }
}
