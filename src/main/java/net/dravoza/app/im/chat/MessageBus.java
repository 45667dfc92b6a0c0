/*
 * Turns tagged Emitter callbacks into Event objects on one shared PublishProcessor. getSender
 * returns a listener cached per tag; its call wraps the tag and arguments in an Event and pushes
 * it to eventProcessor. Subscribers to getEventProcessor get only events emitted after they
 * subscribe, and tell sources apart by tag.
 */
package net.dravoza.app.im.chat;

import com.github.nkzawa.emitter.Emitter;

import io.reactivex.processors.PublishProcessor;

import java.util.HashMap;

public class MessageBus {

    private static MessageBus instance;

    private HashMap<String, TaggedSender> taggedSenders = new HashMap<>();

    private PublishProcessor<Event> eventProcessor = PublishProcessor.create();

    public PublishProcessor<Event> getEventProcessor() {
        return eventProcessor;
    }

    public static MessageBus getInstance() {
        if (instance == null) {
            instance = new MessageBus();
        }
        return instance;
    }

    private MessageBus() {

    }

    /**
     * Makes a sender for a tag on first request and reuses it, so repeated calls with one tag
     * return the same listener object.
     */
    public TaggedSender getSender(String tag) {
        TaggedSender sender = taggedSenders.get(tag);
        if (sender == null) {
            sender = new TaggedSender(tag) {
                @Override
                void dispatch(String tag, Object... args) {
                    Event event = new Event();
                    event.tag = tag;
                    event.args = args;
                    eventProcessor.onNext(event);
                }
            };
            taggedSenders.put(tag, sender);
        }
        return sender;
    }

    public static class Event {
        public String tag = "";
        /**
         * Defaults are an empty tag and a one-element array holding an empty string; dispatch sets
         * both.
         */
        public Object[] args = {""};

        public String getTag() {
            return tag;
        }

        public Object[] getArgs() {
            return args;
        }
    }

    public abstract static class TaggedSender implements Emitter.Listener {
        private String tag = "";

        public TaggedSender(String tag) {
            this.tag = tag;
        }

        @Override
        public void call(Object... args) {
            dispatch(this.tag, args);
        }

        abstract void dispatch(String tag, Object... args);
    }
}
