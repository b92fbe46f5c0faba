package data.convert;

import java.io.IOException;

import json.JsonObject2;

/**
 * Converts objects to and from their string representation.
 * Instances are created by a {@linkplain Factory converter factory}.
 */
public interface Converter<F, T> {

    /**
     * Creates {@link Converter} instances based on a type and target usage.
     */
    abstract class Factory {

        /**
         * Returns a {@link Converter} which converts a JSON string into a modelType if {@code
         * modelType} is supported, or else null.
         *
         * @param modelType model type
         * @return body converter
         */
        public <T> Converter<String, T> createBodyConverter(final Class<T> modelType) {
            return null;
        }

        /**
         * Returns a {@link Converter} which converts a JSON string into a
         * {@link JsonObject2} if supported, or else null.
         */
        public Converter<String, JsonObject2> createResponseConverter() {
            return null;
        }

        /**
         * Returns a {@link Converter} which converts an object into a
         * JSON string if supported, or else null.
         */
        public Converter<Object, String> createRequestConverter() {
            return null;
        }
    }

    /**
     * Converts {@code value}.
     *
     * @param value 映射
     * @return 结果
     * @throws IOException 异常
     */
    T convert(F value) throws IOException;
}
