package com.galtanor.obfuscated;

import java.util.Collections;
import java.util.List;

/**
 * The elements parsed from one BLE advertisement, in advertisement order.
 */
public class AdFields {

    private final List<ScanElement> elements;

    public AdFields(List<ScanElement> elements) {
        // A view, not a copy: later changes to the caller's list still show through.
        this.elements = Collections.unmodifiableList(elements);
    }

    public List<ScanElement> getElements() {
        return elements;
    }

    @Override
    public String toString() {
        return "AdFields" + elements;
    }
}
