package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The codecs a binary store works with.
 */
public class CodecRegistry {

    /** A set of codecs to add to a registry. */
    public static class Registration {

        private final DefaultCodecs codecs;

        public Registration(DefaultCodecs codecs) {
            this.codecs = codecs;
        }

        public List<Codec<?>> getCodecs() {
            // Asks DefaultCodecs on every call rather than keeping a list from construction.
            return codecs.getCodecs();
        }
    }

    private final List<Codec<?>> codecs = new ArrayList<>();
    /** Nothing reads past data it has no codec for here, so the flag is not kept. */
    public void setLenient(boolean lenient) {
    }

    public void register(Registration registration) {
        // Appends in order with no duplicate check; a registration added twice lists its codecs
        // twice.
        codecs.addAll(registration.getCodecs());
    }

    public List<Codec<?>> getCodecs() {
        // A read-only view, so later registrations show through it.
        return Collections.unmodifiableList(codecs);
    }
}
