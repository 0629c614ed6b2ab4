/*
 * Encodes crash-report session data as protobuf wire-format messages onto a CodedOutputStream,
 * through overloaded static methods all named a. Methods that take the stream write bytes, and the
 * private methods that return int compute how many bytes a block body will take. A block's length
 * is always computed before its first field is written, because the length prefix comes before the
 * body on the wire. The event writer builds the deepest tree: the app block, threads, a chained
 * exception, frames, signal, process, device state and optional log bytes. The only shared state
 * is the two constant ByteStrings.
 */
package com.crashlytics.android.core;

import android.app.ActivityManager;
import android.os.Build;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import static com.google.protobuf.CodedOutputStream.computeBoolSize;
import static com.google.protobuf.CodedOutputStream.computeBytesSize;
import static com.google.protobuf.CodedOutputStream.computeEnumSize;
import static com.google.protobuf.CodedOutputStream.computeFloatSize;
import static com.google.protobuf.CodedOutputStream.computeSInt32Size;
import static com.google.protobuf.CodedOutputStream.computeTagSize;
import static com.google.protobuf.CodedOutputStream.computeUInt32Size;
import static com.google.protobuf.CodedOutputStream.computeUInt32SizeNoTag;
import static com.google.protobuf.CodedOutputStream.computeUInt64Size;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

class aa {
    /**
     * Written as field 8 only when a Unity version is present; computeBytesSize(8, UNITY) is 1 tag
     * byte + 1 length byte + 5 bytes = 7.
     */
    private static final ByteString UNITY = ByteString.copyFromUtf8("Unity");
    /**
     * Fills both string fields of the signal block; computeBytesSize(1, ZERO) is 1 + 1 + 1 = 3
     * bytes.
     */
    private static final ByteString ZERO = ByteString.copyFromUtf8("0");

    /**
     * Writes three top-level fields with no enclosing tag or length, so no sizing method is
     * involved: field 1 userId, field 2 appIdentifier and field 3 since as an unsigned varint.
     */
    public static void a(CodedOutputStream pw, String appIdentifier, String userId, long since) throws Exception {
        pw.writeBytes(1, ByteString.copyFromUtf8(userId));
        pw.writeBytes(2, ByteString.copyFromUtf8(appIdentifier));
        pw.writeUInt64(3, since);
    }

    /**
     * Every writer follows one pattern. It first emits a length-delimited tag, then
     * pw.writeUInt32NoTag(size) from the matching sizing method, then the fields. The sizing method
     * must count the same fields, under the same conditions, with the matching compute*Size form. A field added to one side needs the same
     * change on the other.
     */
    public static void a(CodedOutputStream pw, String apiKey, String versionCode, String versionName, String installUuid, String deliveryMechanism, int impl, String unityVersion) throws Exception {
        // Each string is converted once, and the same ByteString goes to both the sizer and the
        // writer, so the length prefix counts exactly the bytes written.
        ByteString apiKeyB = ByteString.copyFromUtf8(apiKey);
        ByteString versionCodeB = ByteString.copyFromUtf8(versionCode);
        ByteString versionNameB = ByteString.copyFromUtf8(versionName);
        ByteString installUuidB = ByteString.copyFromUtf8(installUuid);
        ByteString deliveryMechanismB = ByteString.copyFromUtf8(deliveryMechanism);
        ByteString unityVersionB = null;
        // A null unityVersion leaves unityVersionB null, which drops both field 8 and field 9,
        // here and in the sizer.
        if (unityVersion != null) {
            unityVersionB = ByteString.copyFromUtf8(unityVersion);
        }
        // The app block is field 7. versionCode is not a top-level string here: it goes into
        // nested block 5 as that block's field 1.
        pw.writeTag(7, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(apiKeyB, versionCodeB, versionNameB, installUuidB, deliveryMechanismB, impl, unityVersionB));
        pw.writeBytes(1, apiKeyB);
        pw.writeBytes(2, versionNameB);
        pw.writeBytes(3, installUuidB);
        // Block 5's length is a(versionCodeB), the same value the app sizer adds at the matching
        // step.
        pw.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(versionCodeB));
        pw.writeBytes(1, versionCodeB);
        pw.writeBytes(6, deliveryMechanismB);
        if (unityVersionB != null) {
            pw.writeBytes(8, UNITY);
            pw.writeBytes(9, unityVersionB);
        }
        // impl is written last as enum field 10; a negative value would be encoded as a 10-byte
        // varint, which computeEnumSize also counts.
        pw.writeEnum(10, impl);
    }

    /**
     * The OS block is field 8: a constant enum 3, the release string, the codename and the
     * emulator flag.
     */
    public static void a(CodedOutputStream pw, boolean isEmulator) throws Exception {
        // Reads Build.VERSION at call time; both ByteStrings are reused for sizing and for
        // writing.
        ByteString versionB = ByteString.copyFromUtf8(Build.VERSION.RELEASE);
        ByteString codeNameB = ByteString.copyFromUtf8(Build.VERSION.CODENAME);
        // Field 1 is always 3. It is written with writeEnum and sized with computeEnumSize, and these
        // two must stay paired.
        pw.writeTag(8, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(versionB, codeNameB, isEmulator));
        pw.writeEnum(1, 3);
        pw.writeBytes(2, versionB);
        pw.writeBytes(3, codeNameB);
        pw.writeBool(4, isEmulator);
    }

    /**
     * The device block is field 9. Its fields are clsId as field 1, cores as enum field 3, the
     * model as field 4, processors as field 5, RAM as field 6, disk as field 7 and the emulator
     * flag as field 10. Optional strings go through a(String), which turns null into a null
     * ByteString.
     */
    public static void a(CodedOutputStream pw, String clsId, int cores, String modelName, int availableProcessors, long totalRam, long diskUsed, boolean isEmulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, String buildVersion, String osVersion) throws Exception {
        ByteString clsIdB = ByteString.copyFromUtf8(clsId);
        ByteString modelNameB = a(modelName);
        ByteString buildVersionB = a(buildVersion);
        ByteString osVersionB = a(osVersion);
        pw.writeTag(9, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        // The sizer takes cores before clsIdB, unlike the writer's parameter order, but it counts
        // the same field numbers.
        pw.writeUInt32NoTag(a(cores, clsIdB, modelNameB, availableProcessors, totalRam, diskUsed, isEmulator, ids, state, buildVersionB, osVersionB));
        pw.writeBytes(1, clsIdB);
        pw.writeEnum(3, cores);
        pw.writeBytes(4, modelNameB);
        pw.writeUInt32(5, availableProcessors);
        pw.writeUInt64(6, totalRam);
        pw.writeUInt64(7, diskUsed);
        pw.writeBool(10, isEmulator);
        // Each identifier becomes its own nested field-11 block, holding enum field 1 (the type's
        // protobufIndex) and bytes field 2; entries follow the map's iteration order.
        for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : ids.entrySet()) {
            pw.writeTag(11, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            pw.writeUInt32NoTag(a(entry.getKey(), entry.getValue()));
            pw.writeEnum(1, entry.getKey().protobufIndex);
            pw.writeBytes(2, ByteString.copyFromUtf8(entry.getValue()));
        }
        // state is always written, while the build and OS versions are written only when non-null,
        // matching the sizer's null checks.
        pw.writeUInt32(12, state);
        if (buildVersionB != null) {
            pw.writeBytes(13, buildVersionB);
        }
        if (osVersionB != null) {
            pw.writeBytes(14, osVersionB);
        }
    }

    /**
     * The session-ids block is field 6 and is sized inline rather than by a separate method. A
     * null firebaseInstallationId is sent as an empty string, so field 1 is always present, while
     * fields 2 and 3 are left out on null. Example: "abc", null, null give len = 1 + 1 + 3 = 5.
     */
    public static void a(CodedOutputStream pw, String firebaseInstallationId, String zipVersionCode, String crashlyticsInstallId) throws Exception {
        ByteString firebaseInstallationIdB = ByteString.copyFromUtf8(firebaseInstallationId == null ? "" : firebaseInstallationId);
        ByteString zipVersionCodeB = a(zipVersionCode);
        ByteString crashlyticsInstallIdB = a(crashlyticsInstallId);
        int len = computeBytesSize(1, firebaseInstallationIdB);
        // The size checks test the raw strings, and the writes below repeat the same tests, so
        // both sides agree on which fields exist.
        if (zipVersionCode != null) {
            len += computeBytesSize(2, zipVersionCodeB);
        }
        if (crashlyticsInstallId != null) {
            len += computeBytesSize(3, crashlyticsInstallIdB);
        }
        pw.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(len);
        pw.writeBytes(1, firebaseInstallationIdB);
        if (zipVersionCode != null) {
            pw.writeBytes(2, zipVersionCodeB);
        }
        if (crashlyticsInstallId != null) {
            pw.writeBytes(3, crashlyticsInstallIdB);
        }
    }

    /**
     * The event block is field 10: time, the custom type, the app block as field 3, the
     * device-state block as field 5 and, when log bytes exist, the log block as field 6. The
     * chained-exception limit 8 is passed to both the sizer and the app writer, so both walk the
     * chain to the same depth.
     */
    public static void a(CodedOutputStream pw, long time, String customType, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherSrackTraces, Map<String, String> customAttributes, q log, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation, String cpuInfo, String unityVersion, Float batteryLevel, int batteryChargingState, boolean proximityEnabled, long deviceRamDiff, long deviceDiskDiff) throws Exception {
        ByteString processNameB = ByteString.copyFromUtf8(cpuInfo);
        ByteString unityVersionB = null;
        if (unityVersion != null) {
            // Hyphens are stripped before sizing and writing, so "5.6.1-f1" becomes "5.6.1f1".
            unityVersionB = ByteString.copyFromUtf8(unityVersion.replace("-", ""));
        }
        // The log bytes are fetched once, and that one ByteString is used for both the size and
        // the write; a null result only logs a debug message and leaves out field 6.
        ByteString logDataB = log.a();
        if (logDataB == null) {
            Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        log.b();
        pw.writeTag(10, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(time, customType, exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, 8, customAttributes, runningAppProcessInfo, uiOrientation, processNameB, unityVersionB, batteryLevel, batteryChargingState, proximityEnabled, deviceRamDiff, deviceDiskDiff, logDataB));
        pw.writeUInt64(1, time);
        pw.writeBytes(2, ByteString.copyFromUtf8(customType));
        a(pw, exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, 8, processNameB, unityVersionB, customAttributes, runningAppProcessInfo, uiOrientation);
        a(pw, batteryLevel, batteryChargingState, proximityEnabled, uiOrientation, deviceRamDiff, deviceDiskDiff);
        a(pw, logDataB);
    }

    /**
     * This app block sits inside the event as field 3. It holds the threads block, the custom
     * attributes, an optional background flag and the UI orientation.
     */
    private static void a(CodedOutputStream pw, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainedExceptions, ByteString processNameB, ByteString unityVersionB, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation) throws Exception {
        pw.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, maxChainedExceptions, processNameB, unityVersionB, customAttributes, runningAppProcessInfo, uiOrientation));
        a(pw, exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, maxChainedExceptions, processNameB, unityVersionB);
        // An empty map writes nothing, and the sizer's loop over an empty map adds nothing, so
        // skipping it keeps both sides equal.
        if (customAttributes != null && !customAttributes.isEmpty()) {
            a(pw, customAttributes);
        }
        if (runningAppProcessInfo != null) {
            // This flag is true whenever the process is
            // not in the foreground.
            pw.writeBool(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        // Orientation is always written as field 4, even when zero; computeUInt32Size(4, 0) is 2
        // bytes.
        pw.writeUInt32(4, uiOrientation);
    }

    /**
     * The threads block is field 1 of the app block. It holds the given thread, each other thread,
     * the exception chain as field 2, a fixed signal block as field 3 and the process block as
     * field 4.
     */
    private static void a(CodedOutputStream pw, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainedExceptions, ByteString processNameB, ByteString unityVersionB) throws Exception {
        pw.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, maxChainedExceptions, processNameB, unityVersionB));
        // The given thread is written with importance 4 and its frames flagged important; every
        // other thread gets importance 0 and unflagged frames.
        a(pw, thread, nonCrashStacktrace, 4, true);
        // otherSrackTraces is indexed in step with otherThreads, so it needs at least
        // otherThreads.length entries, or get(i) throws IndexOutOfBoundsException.
        int len = otherThreads.length;
        for (int i = 0; i < len; i++) {
            a(pw, otherThreads[i], otherSrackTraces.get(i), 0, false);
        }
        // The chain starts at distance 1, so at most maxChainedExceptions exceptions are written,
        // each nested in the one before.
        a(pw, exceptionInfo, 1, maxChainedExceptions, 2);
        // The signal block holds two "0" strings and a zero uint64 as field 3; its size a() is
        // always 8 bytes.
        pw.writeTag(3, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a());
        pw.writeBytes(1, ZERO);
        pw.writeBytes(2, ZERO);
        pw.writeUInt64(3, 0L);
        // The process block holds two zero uint64 fields, the bytes built from cpuInfo as field 3
        // and, when present, the stripped Unity version as field 4.
        pw.writeTag(4, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(processNameB, unityVersionB));
        pw.writeUInt64(1, 0L);
        pw.writeUInt64(2, 0L);
        pw.writeBytes(3, processNameB);
        if (unityVersionB != null) {
            pw.writeBytes(4, unityVersionB);
        }
    }

    /**
     * Writes each custom attribute as its own field-2 block; a null value is sent as an empty
     * string, the same swap the sizer a(String, String) makes.
     */
    private static void a(CodedOutputStream pw, Map<String, String> customAttributes) throws Exception {
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            pw.writeTag(2, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            pw.writeUInt32NoTag(a(entry.getKey(), entry.getValue()));
            pw.writeBytes(1, ByteString.copyFromUtf8(entry.getKey()));
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            pw.writeBytes(2, ByteString.copyFromUtf8(value));
        }
    }

    /**
     * Writes one exception as a block under fieldNumber: 2 for the first, 6 for each nested cause.
     * Exception field b goes to field 1, the optional a to field 3 and each element of c to a
     * field-4 frame, and the d link is followed recursively.
     */
    private static void a(CodedOutputStream pw, ad exceptionInfo, int distanceFromCrash, int maxChainedExceptions, int fieldNumber) throws Exception {
        int overflowCount = 0;
        pw.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(exceptionInfo, distanceFromCrash, maxChainedExceptions));
        pw.writeBytes(1, ByteString.copyFromUtf8(exceptionInfo.b));
        String reason = exceptionInfo.a;
        if (reason != null) {
            pw.writeBytes(3, ByteString.copyFromUtf8(reason));
        }
        for (StackTraceElement stackTraceElement : exceptionInfo.c) {
            a(pw, 4, stackTraceElement, true);
        }
        ad cause = exceptionInfo.d;
        if (cause != null) {
            // Example with a chain of 10 and a limit of 8: exceptions at distances 1 to 8 are
            // written nested, and at distance 8 the loop counts the remaining 2 causes and writes
            // 2 as field 7 inside the eighth block.
            if (distanceFromCrash < maxChainedExceptions) {
                a(pw, cause, distanceFromCrash + 1, maxChainedExceptions, 6);
            } else {
                while (cause != null) {
                    cause = cause.d;
                    overflowCount++;
                }
                pw.writeUInt32(7, overflowCount);
            }
        }
    }

    /**
     * The thread block holds the name, the importance, then each frame as field 3 in stack order.
     */
    private static void a(CodedOutputStream pw, Thread thread, StackTraceElement[] stacktrace, int importance, boolean includeFrameImportances) throws Exception {
        pw.writeTag(1, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(thread, stacktrace, importance, includeFrameImportances));
        pw.writeBytes(1, ByteString.copyFromUtf8(thread.getName()));
        pw.writeUInt32(2, importance);
        for (StackTraceElement element : stacktrace) {
            a(pw, 3, element, includeFrameImportances);
        }
    }

    private static void a(CodedOutputStream pw, int fieldNumber, StackTraceElement stackTraceElement, boolean important) throws Exception {
        pw.writeTag(fieldNumber, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(stackTraceElement, important));
        if (stackTraceElement.isNativeMethod()) {
            pw.writeUInt64(1, Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            pw.writeUInt64(1, 0L);
        }
        // Field 2 joins the class and method names with a dot, so class Foo and method bar give
        // "Foo.bar".
        pw.writeBytes(2, ByteString.copyFromUtf8(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        // The file name is optional; frames without one leave out field 3, here and in the frame
        // sizer.
        if (stackTraceElement.getFileName() != null) {
            pw.writeBytes(3, ByteString.copyFromUtf8(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            pw.writeUInt64(4, stackTraceElement.getLineNumber());
        }
        pw.writeUInt32(5, important ? 4 : 0);
    }

    /**
     * The device-state block is field 5 of the event. The event passes deviceRamDiff and
     * deviceDiskDiff in as totalRamInBytes and diskUsed, and the sizer gets the same values.
     */
    private static void a(CodedOutputStream pw, Float batteryLevel, int batteryChargingState, boolean proximityEnabled, int orientation, long totalRamInBytes, long diskUsed) throws Exception {
        pw.writeTag(5, WireFormat.WIRETYPE_LENGTH_DELIMITED);
        pw.writeUInt32NoTag(a(batteryLevel, batteryChargingState, proximityEnabled, orientation, totalRamInBytes, diskUsed));
        // A null battery level leaves out field 1 entirely rather than writing 0.
        if (batteryLevel != null) {
            pw.writeFloat(1, batteryLevel.floatValue());
        }
        // This field is written with writeSInt32 and sized with computeSInt32Size, and the two must
        // stay paired.
        pw.writeSInt32(2, batteryChargingState);
        pw.writeBool(3, proximityEnabled);
        pw.writeUInt32(4, orientation);
        pw.writeUInt64(5, totalRamInBytes);
        pw.writeUInt64(6, diskUsed);
    }

    /**
     * The log block is field 6; with null logDataB nothing is written, matching the event sizer,
     * which adds this block only for non-null bytes.
     */
    private static void a(CodedOutputStream pw, ByteString logDataB) throws Exception {
        if (logDataB != null) {
            pw.writeTag(6, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            pw.writeUInt32NoTag(b(logDataB));
            pw.writeBytes(1, logDataB);
        }
    }

    /**
     * Counts the app block field by field, under the same conditions as the writer above.
     */
    private static int a(ByteString apiKeyB, ByteString versionCodeB, ByteString versionNameB, ByteString installUuidB, ByteString deliveryMechanismB, int impl, ByteString unityVersionB) {
        int size = computeBytesSize(1, apiKeyB) + computeBytesSize(2, versionNameB) + computeBytesSize(3, installUuidB);
        // The size of nested block 5, which holds only versionCode.
        int buildVersionSize = a(versionCodeB);
        // A nested block costs computeTagSize(field) + computeUInt32SizeNoTag(bodySize) + bodySize.
        // This mirrors the tag, length and body sequence the writer emits.
        size += computeTagSize(5) + computeUInt32SizeNoTag(buildVersionSize) + buildVersionSize;
        size += computeBytesSize(6, deliveryMechanismB);
        if (unityVersionB != null) {
            size += computeBytesSize(8, UNITY);
            size += computeBytesSize(9, unityVersionB);
        }
        return size + computeEnumSize(10, impl);
    }

    /**
     * Sizes a one-field body: 1 tag byte + a length varint + the byte count, so 7 bytes for a
     * 5-byte versionCode.
     */
    private static int a(ByteString bytes) {
        return computeBytesSize(1, bytes);
    }

    /**
     * The OS block size; the constant enum 3 costs 2 bytes and the bool costs 2 bytes.
     */
    private static int a(ByteString versionB, ByteString codeNameB, boolean isRooted) {
        return computeEnumSize(1, 3) + computeBytesSize(2, versionB) + computeBytesSize(3, codeNameB) + computeBoolSize(4, isRooted);
    }

    /**
     * The body size of one field-11 identifier block; the caller adds its tag and length prefix.
     */
    private static int a(IdManager.DeviceIdentifierType identifierType, String id) {
        return computeEnumSize(1, identifierType.protobufIndex) + computeBytesSize(2, ByteString.copyFromUtf8(id));
    }

    private static int a(int cores, ByteString clsIdB, ByteString modelNameB, int availableProcessors, long totalRam, long diskUsed, boolean isEmulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, ByteString buildVersionB, ByteString osVersionB) {
        int size = computeBytesSize(1, clsIdB) + computeEnumSize(3, cores);
        size += modelNameB == null ? 0 : computeBytesSize(4, modelNameB);
        size += computeUInt32Size(5, availableProcessors) + computeUInt64Size(6, totalRam);
        size += computeUInt64Size(7, diskUsed);
        size += computeBoolSize(10, isEmulator);
        if (ids != null) {
            for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : ids.entrySet()) {
                int identifierSize = a(entry.getKey(), entry.getValue());
                // Each identifier adds tag 11, a length varint and its body.
                size += computeTagSize(11) + computeUInt32SizeNoTag(identifierSize) + identifierSize;
            }
        }
        size += computeUInt32Size(12, state) + (buildVersionB == null ? 0 : computeBytesSize(13, buildVersionB));
        return size + (osVersionB == null ? 0 : computeBytesSize(14, osVersionB));
    }

    /**
     * The process block size; the two zero uint64 fields cost 2 bytes each.
     */
    private static int a(ByteString processNameB, ByteString unityVersionB) {
        int size = computeUInt64Size(1, 0L) + computeUInt64Size(2, 0L) + computeBytesSize(3, processNameB);
        if (unityVersionB != null) {
            return size + computeBytesSize(4, unityVersionB);
        }
        return size;
    }

    /**
     * The body size of the event block. Example: a 200-byte app body adds 1 + 2 + 200 = 203 bytes,
     * because lengths of 128 or more take two varint bytes.
     */
    private static int a(long time, String eventId, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherSessionThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainDepth, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation, ByteString processNameB, ByteString unityVersionB, Float batteryLevel, int batteryChargingState, boolean proximityEnabled, long totalRamInBytes, long diskUsed, ByteString logDataB) {
        int size = computeUInt64Size(1, time) + computeBytesSize(2, ByteString.copyFromUtf8(eventId));
        int eventAppSize = a(exceptionInfo, thread, nonCrashStacktrace, otherSessionThreads, otherSrackTraces, maxChainDepth, processNameB, unityVersionB, customAttributes, runningAppProcessInfo, uiOrientation);
        size += computeTagSize(3) + computeUInt32SizeNoTag(eventAppSize) + eventAppSize;
        int deviceStateSize = a(batteryLevel, batteryChargingState, proximityEnabled, uiOrientation, totalRamInBytes, diskUsed);
        size += computeTagSize(5) + computeUInt32SizeNoTag(deviceStateSize) + deviceStateSize;
        if (logDataB != null) {
            int logDataSize = b(logDataB);
            size += computeTagSize(6) + computeUInt32SizeNoTag(logDataSize) + logDataSize;
        }
        return size;
    }

    /**
     * The app block body size; a null or empty attribute map adds 0, matching the writer's skip.
     */
    private static int a(ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherSessionThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainDepth, ByteString processNameB, ByteString unityVersionB, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation) {
        int eventThreadsSize = a(exceptionInfo, thread, nonCrashStacktrace, otherSessionThreads, otherSrackTraces, maxChainDepth, processNameB, unityVersionB);
        int size = computeTagSize(1) + computeUInt32SizeNoTag(eventThreadsSize) + eventThreadsSize;
        if (customAttributes != null) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                int keyValueSize = a(entry.getKey(), entry.getValue());
                size += computeTagSize(2) + computeUInt32SizeNoTag(keyValueSize) + keyValueSize;
            }
        }
        if (runningAppProcessInfo != null) {
            size += computeBoolSize(3, runningAppProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        return size + computeUInt32Size(4, uiOrientation);
    }

    /**
     * The threads block body size, counted in the writer's order: main thread, other threads,
     * exception chain, signal block and process block.
     */
    private static int a(ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherSessionThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainDepth, ByteString processNameB, ByteString unityVersionB) {
        int mainThreadSize = a(thread, nonCrashStacktrace, 4, true);
        int size = computeTagSize(1) + computeUInt32SizeNoTag(mainThreadSize) + mainThreadSize;
        int len = otherSessionThreads.length;
        for (int i = 0; i < len; i++) {
            int threadSize = a(otherSessionThreads[i], otherSrackTraces.get(i), 0, false);
            size += computeTagSize(1) + computeUInt32SizeNoTag(threadSize) + threadSize;
        }
        // Walks the same chain as the exception writer, starting at distance 1 with the same
        // limit.
        int exceptionFrameSize = a(exceptionInfo, 1, maxChainDepth);
        int exceptionStreamSize = computeTagSize(2) + computeUInt32SizeNoTag(exceptionFrameSize) + exceptionFrameSize;
        int defaultSignalSize = a();
        size += exceptionStreamSize + computeTagSize(3) + computeUInt32SizeNoTag(defaultSignalSize) + defaultSignalSize;
        int processSize = a(processNameB, unityVersionB);
        return size + computeTagSize(3) + computeUInt32SizeNoTag(processSize) + processSize;
    }

    /**
     * The size of one key/value pair, with a null value counted as an empty string: key "k" with a
     * null value gives 3 + 2 = 5.
     */
    private static int a(String key, String value) {
        int size = computeBytesSize(1, ByteString.copyFromUtf8(key));
        String nonNullValue = value;
        if (value == null) {
            nonNullValue = "";
        }
        return size + computeBytesSize(2, ByteString.copyFromUtf8(nonNullValue));
    }

    /**
     * The device-state body size. Field 2 uses zigzag sizing, so a charging state of -1 costs 2
     * bytes rather than 11.
     */
    private static int a(Float batteryLevel, int batteryChargingState, boolean proximityEnabled, int orientation, long totalRamInBytes, long diskUsed) {
        int size = 0;
        if (batteryLevel != null) {
            size = computeFloatSize(1, batteryLevel.floatValue());
        }
        return size + computeSInt32Size(2, batteryChargingState) + computeBoolSize(3, proximityEnabled) + computeUInt32Size(4, orientation)
                + computeUInt64Size(5, totalRamInBytes) + computeUInt64Size(6, diskUsed);
    }

    /**
     * The body size of the log block: the log bytes as field 1.
     */
    private static int b(ByteString logDataB) {
        return computeBytesSize(1, logDataB);
    }

    /**
     * The exception block body size. Recursion into causes follows the writer, and past the depth
     * limit only the uint32 overflow count is added.
     */
    private static int a(ad exceptionInfo, int distanceFromCrash, int maxChainDepth) {
        int overflowCount = 0;
        int bufferLength = computeBytesSize(1, ByteString.copyFromUtf8(exceptionInfo.b));
        String reason = exceptionInfo.a;
        if (reason != null) {
            bufferLength += computeBytesSize(3, ByteString.copyFromUtf8(reason));
        }
        for (StackTraceElement stackTraceElement : exceptionInfo.c) {
            int frameSize = a(stackTraceElement, true);
            bufferLength += computeTagSize(4) + computeUInt32SizeNoTag(frameSize) + frameSize;
        }
        ad cause = exceptionInfo.d;
        if (cause != null) {
            if (distanceFromCrash < maxChainDepth) {
                int causeSize = a(cause, distanceFromCrash + 1, maxChainDepth);
                bufferLength += computeTagSize(6) + computeUInt32SizeNoTag(causeSize) + causeSize;
            } else {
                while (cause != null) {
                    cause = cause.d;
                    overflowCount++;
                }
                bufferLength += computeUInt32Size(7, overflowCount);
            }
        }
        return bufferLength;
    }

    /**
     * The signal block body size, always 3 + 3 + 2 = 8 bytes.
     */
    private static int a() {
        return computeBytesSize(1, ZERO) + computeBytesSize(2, ZERO) + computeUInt64Size(3, 0L);
    }

    /**
     * The frame body size, following the writer's native and non-native split for fields 1 and 4.
     */
    private static int a(StackTraceElement stackTraceElement, boolean important) {
        int size;
        if (stackTraceElement.isNativeMethod()) {
            size = computeUInt64Size(1, Math.max(stackTraceElement.getLineNumber(), 0)) + computeBytesSize(2, ByteString.copyFromUtf8(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        } else {
            size = computeUInt64Size(1, 0L) + computeBytesSize(2, ByteString.copyFromUtf8(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        }
        if (stackTraceElement.getFileName() != null) {
            size += computeBytesSize(3, ByteString.copyFromUtf8(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            size += computeUInt64Size(4, stackTraceElement.getLineNumber());
        }
        return size + computeUInt32Size(5, important ? 2 : 0);
    }

    /**
     * The thread body size; each frame adds tag 3, a length varint and the frame body.
     */
    private static int a(Thread thread, StackTraceElement[] stacktrace, int importance, boolean includeFrameImportances) {
        int size = computeBytesSize(1, ByteString.copyFromUtf8(thread.getName())) + computeUInt32Size(2, importance);
        for (StackTraceElement element : stacktrace) {
            int frameSize = a(element, includeFrameImportances);
            size += computeTagSize(3) + computeUInt32SizeNoTag(frameSize) + frameSize;
        }
        return size;
    }

    /**
     * Returns null for null input, so callers can test the ByteString to skip optional fields.
     */
    private static ByteString a(String target) {
        if (target == null) {
            return null;
        }
        return ByteString.copyFromUtf8(target);
    }
}
