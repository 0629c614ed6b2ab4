// Stand-in for the crash SDK (not served here): only what aa calls, handed on to protobuf-java.
package com.crashlytics.android.core;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The protobuf writer that aa drives, and the sizers paired with its writers:
 * a(int, b) / b(int, b) bytes, a(int, long) / b(int, long) uint64, a(int, boolean) /
 * b(int, boolean) bool, a(int, float) / b(int, float) float, a(int, int) / d uint32,
 * b(int, int) / e enum, c(int, int) / f sint32, g tag / j, k raw varint / l.
 */
final class e {
    private final CodedOutputStream out;

    e(OutputStream stream) {
        out = CodedOutputStream.newInstance(stream);
    }

    /** Writes what is buffered to the stream. */
    void flush() throws IOException {
        out.flush();
    }

    void g(int field, int wireType) throws IOException {
        out.writeTag(field, wireType);
    }

    void k(int value) throws IOException {
        out.writeUInt32NoTag(value);
    }

    void a(int field, b value) throws IOException {
        out.writeBytes(field, value.bytes);
    }

    void a(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    void a(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    void a(int field, float value) throws IOException {
        out.writeFloat(field, value);
    }

    void b(int field, int value) throws IOException {
        out.writeEnum(field, value);
    }

    void c(int field, int value) throws IOException {
        out.writeSInt32(field, value);
    }

    static int b(int field, b value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    static int b(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    static int b(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    static int b(int field, float value) {
        return CodedOutputStream.computeFloatSize(field, value);
    }

    static int d(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    static int e(int field, int value) {
        return CodedOutputStream.computeEnumSize(field, value);
    }

    static int f(int field, int value) {
        return CodedOutputStream.computeSInt32Size(field, value);
    }

    static int j(int field) {
        return CodedOutputStream.computeTagSize(field);
    }

    static int l(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }
}
