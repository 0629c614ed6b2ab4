/*
 * Writes records through aa.a into a protobuf CodedOutputStream and parses the bytes back field by
 * field with CodedInputStream, without a schema. written captures one write as a byte array.
 * record checks that the bytes are one length-delimited field whose prefix equals the remaining
 * length. field and varint walk a message for the first value of a given field number and wire
 * type. The tests cover session records with and without null arguments, one event with a cause
 * chain, attributes and log text, and a chain of eleven exceptions expected to stop at eight.
 */
package com.crashlytics.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ActivityManager;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import io.fabric.sdk.android.services.common.IdManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * aa's records read back with protobuf: each length prefix covers exactly the bytes that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashRecordsTest {

    /**
     * Lets each test pass a write as a lambda that may throw any exception.
     */
    interface Write {
        void to(CodedOutputStream writer) throws Exception;
    }

    private static byte[] written(Write write) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream writer = CodedOutputStream.newInstance(bytes);
        write.to(writer);
        // CodedOutputStream buffers, so without flush the array could come back short or empty.
        writer.flush();
        return bytes.toByteArray();
    }

    /** The body of the one record in bytes, checked to be exactly as long as its prefix says. */
    private static byte[] record(byte[] bytes, int field) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(bytes);
        // Only the first tag is read, so the bytes must start with the expected field number.
        int tag = in.readTag();
        assertEquals(field, WireFormat.getTagFieldNumber(tag));
        int length = in.readRawVarint32();
        // Worked: with a 2-byte tag and length prefix and a 20-byte body, 22 bytes in all,
        // getTotalBytesRead is 2, so the prefix must read 20. Any extra or missing byte fails
        // here.
        assertEquals(bytes.length - in.getTotalBytesRead(), length);
        return in.readRawBytes(length);
    }

    /** The first length-delimited value of field in message, or null. */
    private static byte[] field(byte[] message, int field) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(message);
        // readTag returns 0 at the end of input, which ends the loop; fields of other numbers or
        // wire types are skipped whole.
        for (int tag; (tag = in.readTag()) != 0; ) {
            // Wire type 2 is length-delimited. readByteArray reads its prefix and returns the
            // body, so nested messages are read by calling field again on the result.
            if (WireFormat.getTagFieldNumber(tag) == field && WireFormat.getTagWireType(tag) == 2) return in.readByteArray();
            in.skipField(tag);
        }
        return null;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static Long varint(byte[] message, int field) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(message);
        for (int tag; (tag = in.readTag()) != 0; ) {
            // Wire type 0 is varint. The value comes back as a Long, or null when the field is
            // absent, which lets assertNull test for absence.
            if (WireFormat.getTagFieldNumber(tag) == field && WireFormat.getTagWireType(tag) == 0) return in.readRawVarint64();
            in.skipField(tag);
        }
        return null;
    }

    /**
     * Wraps one call with fixed arguments plus the given exception, attributes and log. The output
     * must be a single field-10 record, and the returned body is what the tests take apart.
     */
    private static byte[] event(Throwable crash, Map<String, String> attributes, q log) throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = 400;
        return record(written(w -> aa.a(w, 1700000000L, "crash", new ad(crash), Thread.currentThread(),
                crash.getStackTrace(), new Thread[]{new Thread("worker")}, java.util.Collections.singletonList(new Thread().getStackTrace()),
                attributes, log, process, 1, "com.belvetec", "5.6.0-f3", 0.5f, 1, true, 1024L, 2048L)), 10);
    }

    @Test
    public void sessionRecordsCarryLengthsThatMatchTheirBodies() throws Exception {
        // Each call here only has to give a single record whose prefix matches its body. The null
        // variants check that missing arguments still keep the lengths right.
        record(written(w -> aa.a(w, "api-key", "12", "1.2", "install-uuid", "store", 1, "5.6.0")), 7);
        record(written(w -> aa.a(w, "api-key", "12", "1.2", "install-uuid", "store", 1, null)), 7);
        record(written(w -> aa.a(w, true)), 8);
        Map<IdManager.DeviceIdentifierType, String> ids = new LinkedHashMap<>();
        ids.put(IdManager.DeviceIdentifierType.ANDROID_ID, "a1b2");
        ids.put(IdManager.DeviceIdentifierType.INSTALLATION_ID, "c3d4");
        // 1L << 33 and 1L << 31 are 8589934592 and 2147483648, both above Integer.MAX_VALUE.
        record(written(w -> aa.a(w, "cls", 8, "Pixel", 8, 1L << 33, 1L << 31, false, ids, -1, "build-7", null)), 9);
        record(written(w -> aa.a(w, null, "12", null)), 6);
        // This output is not wrapped in record; field 1 is read straight from the top level.
        assertEquals("user-1", text(field(written(w -> aa.a(w, "app-id", "user-1", 1700000000L)), 1)));

        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("screen", "song");
        // A null attribute value is passed as well. The check below reads only the first attribute
        // entry, which LinkedHashMap keeps as "screen".
        attributes.put("note", null);
        q log = new q();
        log.a("opened song 201");
        byte[] event = event(new IllegalStateException("outer", new IllegalArgumentException("inner")), attributes, log);
        // The event is read along field 3, then 1, then 2 to reach the exception. Field 1 of the
        // exception holds the class name, and field 3 of its field 6 holds the cause's message.
        byte[] app = field(event, 3);
        byte[] exception = field(field(app, 1), 2);
        assertEquals("java.lang.IllegalStateException", text(field(exception, 1)));
        assertEquals("inner", text(field(field(exception, 6), 3)));
        assertEquals("song", text(field(field(app, 2), 2)));
        // The log text comes back in field 1 of field 6 with a newline appended; afterwards
        // log.a() is expected to give null.
        assertEquals("opened song 201\n", text(field(field(event, 6), 1)));
        assertNull(log.a());
    }

    @Test
    public void chainDeeperThanEightWritesTheOverflowCount() throws Exception {
        Throwable chain = new RuntimeException("level 11");
        // The loop wraps levels 10 down to 1 around level 11, so level 1 is outermost and the
        // chain is eleven exceptions deep.
        for (int level = 10; level >= 1; level--) chain = new RuntimeException("level " + level, chain);
        byte[] exception = field(field(field(event(chain, null, new q()), 3), 1), 2);
        // Levels 1 to 7 carry no value in field 7, and each step moves to the cause in field 6.
        // After seven steps the test stands at level 8.
        for (int level = 1; level < 8; level++) {
            assertNull(varint(exception, 7));
            exception = field(exception, 6);
        }
        // Level 8 is the last one written: it has no field 6, and its field 7 holds 3, the count
        // of causes beyond it (levels 9, 10 and 11).
        assertEquals("level 8", text(field(exception, 3)));
        assertNull(field(exception, 6));
        assertEquals(Long.valueOf(3), varint(exception, 7));
    }
}
