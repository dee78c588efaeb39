package com.example.new_test_lab.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

/**
 * Writes the enums that CustomEnumDeserializer reads by their code, which their toString gives.
 */
public class CustomEnumSerializer extends StdSerializer<Enum> {

    public CustomEnumSerializer() {
        super(Enum.class);
    }

    @Override
    public void serialize(Enum value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        // Writes toString(), not name(). For an enum that does not override toString, the two are
        // the same.
        gen.writeString(value.toString());
    }
}
