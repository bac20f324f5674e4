/*
 * Gson adapter that writes a LocalDateTime as one JSON string and rebuilds it from that string, so
 * the two methods must keep the same text format.
 */
package com.example.taskmanagement.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.LocalDateTime;

// Saves a LocalDateTime as ISO text (2024-05-01T09:00) and reads it back
public class LocalDateTimeAdapter implements JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {

    @Override
    public JsonElement serialize(LocalDateTime dateTime, Type type, JsonSerializationContext context) {
        // toString omits zero seconds, giving 09:00 rather than 09:00:00, and parse accepts both
        // forms.
        return new JsonPrimitive(dateTime.toString());
    }

    @Override
    public LocalDateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // Throws DateTimeParseException when the text is not an ISO local date-time.
        return LocalDateTime.parse(json.getAsString());
    }
}
