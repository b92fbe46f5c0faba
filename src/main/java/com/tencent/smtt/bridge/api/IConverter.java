package com.tencent.smtt.bridge.api;

import java.lang.reflect.Type;

import json.JsonObject2;

/**
 * 用于将某一类型转换为另外类型,例如jsonConverter用于将返回值转成{@link String}
 *
 * @param <F> 被转换的实例类型
 * @param <T> 转换成的实例类型
 */
public interface IConverter<F, T> {
    /**
     * 转换的方法，将{@code value}转换为另外一种类型
     *
     * @param value 要被转换的实例
     * @return 返回T类型的实例
     */
    T convert(F value) throws Exception;

    /**
     * 用于生产{@link IConverter}。默认实现：jsonConverter 只对 null 返回输出空{@link JsonObject2}的转换器，其余情况返回 null；
     * paramConverter 始终返回 null
     */
    class Factory {

        /**
         * Only a null value gets a converter here, which writes an empty JsonObject2. Any other
         * value returns null, so the next factory in BridgeConfig is asked.
         */
        public IConverter<Object, String> jsonConverter(Object value) {
            if (value == null) {
                return new IConverter<Object, String>() {
                    @Override
                    public String convert(Object value) throws Exception {
                        return new JsonObject2().toString();
                    }
                };
            }

            return null;
        }

        /**
         * Returning null declines the type, and the search moves on to later factories.
         */
        public IConverter<String, ?> paramConverter(Type type) {
            return null;
        }

    }

}
