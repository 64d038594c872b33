package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The codecs a binary store works with. A lenient registry reads past data it has no codec for.
 */
public class CodecRegistry {

    /** A set of codecs to add to a registry. */
    public static class Registration {

        private final DefaultCodecs codecs;

        public Registration(DefaultCodecs codecs) {
            this.codecs = codecs;
        }

        public List<Codec<?>> getCodecs() {
            return codecs.getCodecs();
        }
    }

    private final List<Codec<?>> codecs = new ArrayList<>();
    private boolean lenient;

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public boolean isLenient() {
        return lenient;
    }

    public void register(Registration registration) {
        codecs.addAll(registration.getCodecs());
    }

    public List<Codec<?>> getCodecs() {
        return Collections.unmodifiableList(codecs);
    }
}
