/*
 * Binds one reflected field to JSON for the reflective type adapter. write reads the field and
 * serializes it, read deserializes a value and stores it, and writeField decides whether the field
 * is emitted. The constructor captures the factory-supplied adapter, field and type in final
 * fields.
 */
package com.welvilio.sdk.common.gson.internal.bind;

import com.welvilio.sdk.common.gson.Gson;
import com.welvilio.sdk.common.gson.TypeAdapter;
import com.welvilio.sdk.common.gson.reflect.TypeToken;
import com.welvilio.sdk.common.gson.stream.JsonReader;
import com.welvilio.sdk.common.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;

class ReflectiveTypeAdapterFactory$1 extends ReflectiveTypeAdapterFactory.BoundField {
    final Field val$field;
    final boolean val$jsonAdapterPresent;
    final TypeAdapter val$typeAdapter;
    final Gson val$context;
    final TypeToken val$fieldType;
    final boolean val$isPrimitive;

    ReflectiveTypeAdapterFactory$1(ReflectiveTypeAdapterFactory factory, String rename, boolean deserialized, boolean serialized, Field field, boolean jsonAdapterPresent, TypeAdapter today, Gson context, TypeToken fieldType, boolean isPrimitive) {
        super(rename, deserialized, serialized);
        this.val$field = field;
        this.val$jsonAdapterPresent = jsonAdapterPresent;
        this.val$typeAdapter = today;
        this.val$context = context;
        this.val$fieldType = fieldType;
        this.val$isPrimitive = isPrimitive;
    }

    /**
     * Without an explicit JSON adapter, the declared adapter is wrapped so the wrapper can choose
     * by the value's runtime type. With one, that adapter is used as is.
     */
    void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException {
        Object fieldValue = this.val$field.get(value);
        TypeAdapter t =
                this.val$jsonAdapterPresent
                        ? this.val$typeAdapter
                        : new TypeAdapterRuntimeTypeWrapper(
                                this.val$context, this.val$typeAdapter, this.val$fieldType.getType());
        t.write(writer, fieldValue);
    }

    void read(JsonReader reader, Object value) throws IOException, IllegalAccessException {
        Object fieldValue = this.val$typeAdapter.read(reader);
        // A null result is never stored into a primitive field, which keeps its current value.
        // Reference fields do accept null.
        if (fieldValue != null || !this.val$isPrimitive) {
            this.val$field.set(value, fieldValue);
        }
    }

    public boolean writeField(Object value) throws IOException, IllegalAccessException {
        if (!this.serialized) {
            return false;
        } else {
            // True unless the field refers to the object that owns it, so such a self-reference is
            // skipped.
            return this.val$field.get(value) != value;
        }
    }
}
