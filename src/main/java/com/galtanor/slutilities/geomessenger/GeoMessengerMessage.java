/*
 * A zone message with its id, title and text. It is immutable and serializable.
 */
package com.galtanor.slutilities.geomessenger;

import java.io.Serializable;

/**
 * A message shown on entering a zone: its id, title and text.
 */
public class GeoMessengerMessage implements Serializable {

    /**
     * Fixed so that a serialized message stays readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String title;
    private final String text;

    public GeoMessengerMessage(String id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
