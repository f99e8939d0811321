/*
 * Gives data rows a deterministic text form that can be signed. toString collects the instance
 * fields of each subclass, sorts them by name and joins them as name=value pairs. A separate
 * signer turns that text into the signature.
 */
package com.cs.bd.luckydog.core.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 带签名的数据行。签名内容为 toString：子类各字段按名称排序的 "名=值"，以 '&' 连接，不含签名本身
 */
public abstract class ConfigBundle {

    /**
     * 签名器
     */
    public interface ConfigBundleOptions {

        String sign(String content);
    }

    /**
     * Transient, so toString skips it and Java serialization leaves it out.
     */
    public transient ConfigBundleOptions signer;

    public String signature;

    public ConfigBundle getData() {
        return this;
    }

    @Override
    public String toString() {
        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up and stops before ConfigBundle, so signature and signer
        // never enter the signed text.
        for (Class<?> c = getClass(); c != ConfigBundle.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        // Sorting by name gives the same text on every run, whatever order getDeclaredFields
        // returns.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder builder = new StringBuilder();
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                // For a LotteryRecord with amount "0.25", cardType 1, prizeType 2 and timestamp 5,
                // this gives "amount=0.25&cardType=1&prizeType=2&timestamp=5"; a null field is
                // written as "null".
                builder.append(builder.length() == 0 ? "" : "&").append(field.getName()).append('=').append(field.get(this));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
