package com.zenvalin.magazine.utils.events;

// Posted by ParseBookJsonJob when an issue's book.json could not be read.
public class ParseBookJsonErrorEvent {

    private final Throwable throwable;

    public ParseBookJsonErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }
}
