/*
 * Groups one Codec subclass per common Java type; most add nothing beyond the type argument and
 * the flags they set through Codec's setters. Each flag is set in an instance initializer block,
 * which Java runs after the Codec constructor and before any constructor body, so every new
 * adapter instance carries its flags from the start. setStringForm is set on only seven adapters:
 * the String, builder, buffer, big-number, Class and Currency adapters. setBuiltIn is set on most
 * of the rest. Two adapters build a helper adapter of another kind per instance, and the last two
 * extend other base classes instead of Codec.
 */
package com.galtanor.obfuscated;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Default codecs for common Java types.
 */
public class DefaultTypeAdapters {

    public static class BooleanAdapter extends Codec<Boolean> {
        {
            setBuiltIn(true);
        }

    }
    public static class ByteAdapter extends Codec<Byte> {
        {
            setBuiltIn(true);
        }
    }
    public static class CharacterAdapter extends Codec<Character> {
        {
            setBuiltIn(true);
        }
    }
    public static class ShortAdapter extends Codec<Short> {
        {
            setBuiltIn(true);
        }
    }
    public static class IntegerAdapter extends Codec<Integer> {
        {
            setBuiltIn(true);
        }
    }
    public static class LongAdapter extends Codec<Long> {
        {
            setBuiltIn(true);
        }
    }
    public static class FloatAdapter extends Codec<Float> {
        {
            setBuiltIn(true);
        }
    }
    public static class DoubleAdapter extends Codec<Double> {
        {
            setBuiltIn(true);
        }
    }

    public static class StringAdapter extends Codec<String> {
        {
            setBuiltIn(true);
            // The string-form flag is independent of setBuiltIn; the builder and buffer adapters
            // below set it alone.
            setStringForm(true);
        }

    }
    public static class BigIntegerAdapter extends Codec<BigInteger> {
        {
            setBuiltIn(true);
            setStringForm(true);
        }

    }
    public static class BigDecimalAdapter extends Codec<BigDecimal> {
        /**
         * Each BigDecimalAdapter builds its own BigIntegerAdapter, whose initializer sets both
         * flags on that helper. The field is final, so the helper stays the same for the adapter's
         * lifetime.
         */
        private final BigIntegerAdapter bigIntegerAdapter = new BigIntegerAdapter();

        {
            setStringForm(true);
            setBuiltIn(true);
        }

    }
    public static class ClassAdapter extends Codec<Class> {
        {
            setBuiltIn(true);
            setStringForm(true);
        }

    }
    /**
     * Sets neither flag, as do the Enum, EnumSet, Calendar and nested-value adapters, so these
     * keep whatever defaults Codec gives.
     */
    public static class DateAdapter extends Codec<Date> {


    }
    public static class EnumAdapter extends Codec<Enum> {


    }

    public static class EnumSetAdapter extends Codec<EnumSet> {


    }
    public static class CurrencyAdapter extends Codec<Currency> {
        {
            setBuiltIn(true);
            setStringForm(true);
        }
    }
    public static class TimeZoneAdapter extends Codec<TimeZone> {
        {
            setBuiltIn(true);
        }
    }
    public static class CalendarAdapter extends Codec<Calendar> {
        /**
         * Per-instance helper built when a CalendarAdapter is created. Unlike the BigDecimal
         * helper it is package-private and not final, so code in the same package can replace it.
         */
        TimeZoneAdapter timeZoneAdapter = new TimeZoneAdapter();

    }
    public static class LocaleAdapter extends Codec<Locale> {
        {
            setBuiltIn(true);
        }

        public static final Locale EN_LOCALE_CONSTANT = new Locale("es", "", "");


        /**
         * Locale built from language es, country ES and an empty variant, shared by every
         * LocaleAdapter because it is static.
         */
        public static final Locale ES_ES_LOCALE_CONSTANT = new Locale("es", "ES", "");


    }
    public static class StringBuilderAdapter extends Codec<StringBuilder> {
        {
            // Only the string-form flag is set, so this adapter and the StringBuffer one differ
            // from the String adapter by not calling setBuiltIn.
            setStringForm(true);
        }
    }
    public static class StringBufferAdapter extends Codec<StringBuffer> {
        {
            setStringForm(true);
        }
    }
    public static class NestedAdapterAdapter extends Codec<NestedValue> {

    }
    public static class ListAdapter2 extends Codec<List> {

        {
            setBuiltIn(true);
        }
    }
    public static class MapAdapter extends Codec<Map> {

        {
            setBuiltIn(true);
        }
    }
    public static class SetAdapter extends Codec<Set> {
        {
            setBuiltIn(true);
        }
    }
    /**
     * Raw Codec with no type argument, as are the three adapters after it, so none of them is tied
     * to one Java type at compile time.
     */
    public static class WildcardAdapter extends Codec {

        {
            setBuiltIn(true);
        }
    }
    public static class DefaultAdapter extends Codec {

        {
            setBuiltIn(true);
        }
    }

    public static class ReflectiveAdapter extends Codec {


        {
            setBuiltIn(true);
        }
    }
    public static class UnknownTypeAdapter extends Codec {
        {
            setBuiltIn(true);
        }
    }

    /**
     * Extends BooleanMapOptions rather than Codec, so none of the flag initializers above apply to
     * it.
     */
    public static class DefaultEnumAdapter extends BooleanMapOptions {

    }

    /**
     * Likewise based on SetTypeAdapterBase instead of Codec.
     */
    public static class DefaultSetAdapter extends SetTypeAdapterBase {

    }
}
