/*
 * Picks converters by asking a list of Converter.Factory delegates in order and returning the
 * first non-null converter, falling back to the base class, whose methods return null. The default
 * instance, held lazily in DefaultHolder, puts JsonObjectConverterFactory before
 * GsonConverterFactory2. Response conversion therefore goes to the former, while body and request
 * conversion fall through to the latter, since JsonObjectConverterFactory only overrides
 * createResponseConverter.
 */
package data.convert;

import java.util.Arrays;
import java.util.List;

import json.JsonObject2;

public final class CompositeConverterFactory extends Converter.Factory {
    /**
     * Order matters: an earlier factory that answers shadows every later one, and the list is kept
     * as passed, not copied.
     */
    public final List<Converter.Factory> factories;

    public CompositeConverterFactory(List<Converter.Factory> factories) {
        this.factories = factories;
    }

    public static CompositeConverterFactory getDefault() {
        return DefaultHolder.get();
    }

    @Override
    public <T> Converter<String, T> createBodyConverter(Class<T> type) {
        for (Converter.Factory factory : factories) {
            Converter<String, T> converter = factory.createBodyConverter(type);
            if (converter != null) {
                return converter;
            }
        }
        return super.createBodyConverter(type);
    }

    @Override
    public Converter<String, JsonObject2> createResponseConverter() {
        for (Converter.Factory factory : factories) {
            Converter<String, JsonObject2> converter = factory.createResponseConverter();
            if (converter != null) {
                return converter;
            }
        }
        return super.createResponseConverter();
    }

    @Override
    public Converter<Object, String> createRequestConverter() {
        for (Converter.Factory factory : factories) {
            Converter<Object, String> converter = factory.createRequestConverter();
            if (converter != null) {
                return converter;
            }
        }
        return super.createRequestConverter();
    }

    public static final class DefaultHolder {
        /**
         * Built when DefaultHolder is first initialized, which the JVM does once and
         * thread-safely, so every getDefault call returns this same instance.
         */
        public static final CompositeConverterFactory DEFAULT = new CompositeConverterFactory(
                Arrays.asList(JsonObjectConverterFactory.create(), GsonConverterFactory2.createDefault())
        );

        public static CompositeConverterFactory get() {
            return DEFAULT;
        }
    }
}
