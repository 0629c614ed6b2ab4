package com.crashlytics.android.core;

import android.app.ActivityManager;
import android.os.Build;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.services.common.IdManager;

import java.util.List;
import java.util.Map;

class aa {
    /**
     * Written as field 8 only when a Unity version is present, always together with field 9.
     */
    private static final b b_3 = b.a("Unity");
    /**
     * Fills fields 1 and 2 of the fixed block written after the exception and sized by a().
     */
    private static final b a = b.a("0");

    /**
     * Unlike the other writers, this one emits no header or length; it writes the three fields
     * directly.
     */
    public static void a(e pw, String appIdentifier, String userId, long since) throws Exception {
        pw.a(1, b.a(userId));
        pw.a(2, b.a(appIdentifier));
        pw.a(3, since);
    }

    /**
     * Every writer follows one pattern. It first emits pw.g(field, 2), then pw.k(size) from the
     * matching sizing method, then the fields. The sizing method must count the same fields, under
     * the same conditions, with the matching e.* form. A field added to one side needs the same
     * change on the other.
     */
    public static void a(e pw, String apiKey, String versionCode, String versionName, String installUuid, String deliveryMechanism, int impl, String unityVersion) throws Exception {
        b apiKeyB = b.a(apiKey);
        b versionCodeB = b.a(versionCode);
        b versionNameB = b.a(versionName);
        b installUuidB = b.a(installUuid);
        b deliveryMechanismB = b.a(deliveryMechanism);
        b unityVersionB = null;
        if (unityVersion != null) {
            unityVersionB = b.a(unityVersion);
        }
        pw.g(7, 2);
        pw.k(a(apiKeyB, versionCodeB, versionNameB, installUuidB, deliveryMechanismB, impl, unityVersionB));
        pw.a(1, apiKeyB);
        pw.a(2, versionNameB);
        pw.a(3, installUuidB);
        pw.g(5, 2);
        pw.k(a(versionCodeB));
        pw.a(1, versionCodeB);
        pw.a(6, deliveryMechanismB);
        if (unityVersionB != null) {
            pw.a(8, b_3);
            pw.a(9, unityVersionB);
        }
        pw.b(10, impl);
    }

    public static void a(e pw, boolean isEmulator) throws Exception {
        b versionB = b.a(Build.VERSION.RELEASE);
        b codeNameB = b.a(Build.VERSION.CODENAME);
        // Field 1 is always 3. It is written with pw.b and sized with e.e, and these two must stay
        // paired.
        pw.g(8, 2);
        pw.k(a(versionB, codeNameB, isEmulator));
        pw.b(1, 3);
        pw.a(2, versionB);
        pw.a(3, codeNameB);
        pw.a(4, isEmulator);
    }

    public static void a(e pw, String clsId, int cores, String modelName, int availableProcessors, long totalRam, long diskUsed, boolean isEmulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, String buildVersion, String osVersion) throws Exception {
        b clsIdB = b.a(clsId);
        // The helper maps null to null. Build and OS versions are then written only when non-null,
        // which matches the sizer's null checks.
        b modelNameB = a(modelName);
        b buildVersionB = a(buildVersion);
        b osVersionB = a(osVersion);
        pw.g(9, 2);
        pw.k(a(cores, clsIdB, modelNameB, availableProcessors, totalRam, diskUsed, isEmulator, ids, state, buildVersionB, osVersionB));
        pw.a(1, clsIdB);
        pw.b(3, cores);
        pw.a(4, modelNameB);
        pw.a(5, availableProcessors);
        pw.a(6, totalRam);
        pw.a(7, diskUsed);
        pw.a(10, isEmulator);
        // Each identifier becomes its own nested field 11 holding the type's protobufIndex and the
        // value.
        for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : ids.entrySet()) {
            pw.g(11, 2);
            String idS = entry.getValue();
            pw.k(a(entry.getKey(), idS));
            pw.b(1, entry.getKey().protobufIndex);
            pw.a(2, b.a(entry.getValue()));
        }
        pw.a(12, state);
        if (buildVersionB != null) {
            pw.a(13, buildVersionB);
        }
        if (osVersionB != null) {
            pw.a(14, osVersionB);
        }
    }

    public static void a(e pw, String firebaseInstallationId, String zipVersionCode, String crashlyticsInstallId) throws Exception {
        // A null id is replaced by "", so field 1 is always present. Fields 2 and 3 appear only
        // for non-null inputs. The length is summed inline under the same conditions as the
        // writes.
        b firebaseInstallationIdB = b.a(firebaseInstallationId == null ? "" : firebaseInstallationId);
        b zipVersionCodeB = a(zipVersionCode);
        b crashlyticsInstallIdB = a(crashlyticsInstallId);
        int len = 0 + e.b(1, firebaseInstallationIdB);
        if (zipVersionCode != null) {
            len += e.b(2, zipVersionCodeB);
        }
        if (crashlyticsInstallId != null) {
            len += e.b(3, crashlyticsInstallIdB);
        }
        pw.g(6, 2);
        pw.k(len);
        pw.a(1, firebaseInstallationIdB);
        if (zipVersionCode != null) {
            pw.a(2, zipVersionCodeB);
        }
        if (crashlyticsInstallId != null) {
            pw.a(3, crashlyticsInstallIdB);
        }
    }

    public static void a(e pw, long time, String customType, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherSrackTraces, Map<String, String> customAttributes, q log, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation, String cpuInfo, String unityVersion, Float batteryLevel, int batteryChargingState, boolean proximityEnabled, long deviceRamDiff, long deviceDiskDiff) throws Exception {
        b processNameB = b.a(cpuInfo);
        b unityVersionB = null;
        if (unityVersion == null) {
            unityVersionB = null;
        } else {
            // Hyphens are dropped, e.g. "5.6.0-f3" becomes "5.6.0f3".
            unityVersionB = b.a(unityVersion.replace("-", ""));
        }
        // The log data is captured once, before log.b() runs. Sizing and writing both use this one
        // value, so they agree.
        b logDataB = log.a();
        if (logDataB == null) {
            Fabric.getLogger().d("CrashlyticsCore", "No log data to include with this event.");
        }
        log.b();
        pw.g(10, 2);
        // The chain limit 8 is passed to both the sizer and the writer; they must receive the same
        // value.
        pw.k(a(time, customType, exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, 8, customAttributes, runningAppProcessInfo, uiOrientation, processNameB, unityVersionB, batteryLevel, batteryChargingState, proximityEnabled, deviceRamDiff, deviceDiskDiff, logDataB));
        pw.a(1, time);
        pw.a(2, b.a(customType));
        a(pw, exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, 8, processNameB, unityVersionB, customAttributes, runningAppProcessInfo, uiOrientation);
        a(pw, batteryLevel, batteryChargingState, proximityEnabled, uiOrientation, deviceRamDiff, deviceDiskDiff);
        a(pw, logDataB);
    }

    private static void a(e pw, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainedExceptions, b processNameB, b unityVersionB, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation) throws Exception {
        pw.g(3, 2);
        pw.k(a(exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, maxChainedExceptions, processNameB, unityVersionB, customAttributes, runningAppProcessInfo, uiOrientation));
        a(pw, exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, maxChainedExceptions, processNameB, unityVersionB);
        if (customAttributes != null && !customAttributes.isEmpty()) {
            a(pw, customAttributes);
        }
        if (runningAppProcessInfo != null) {
            // Importance 100 is the foreground level, so this flag is true whenever the process is
            // not in the foreground.
            pw.a(3, runningAppProcessInfo.importance != 100);
        }
        pw.a(4, uiOrientation);
    }

    private static void a(e pw, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainedExceptions, b processNameB, b unityVersionB) throws Exception {
        pw.g(1, 2);
        pw.k(a(exceptionInfo, thread, nonCrashStacktrace, otherThreads, otherSrackTraces, maxChainedExceptions, processNameB, unityVersionB));
        // The crashing thread is written with importance 4 and per-frame importances. Every other
        // thread gets 0 and no frame importances.
        a(pw, thread, nonCrashStacktrace, 4, true);
        // otherSrackTraces is indexed in step with otherThreads, so it needs at least
        // otherThreads.length entries or get(i) throws.
        int len = otherThreads.length;
        for (int i = 0; i < len; i++) {
            a(pw, otherThreads[i], otherSrackTraces.get(i), 0, false);
        }
        // The exception starts at distance 1 and is written as field 2.
        a(pw, exceptionInfo, 1, maxChainedExceptions, 2);
        pw.g(3, 2);
        pw.k(a());
        pw.a(1, a);
        pw.a(2, a);
        pw.a(3, 0L);
        pw.g(4, 2);
        pw.k(a(processNameB, unityVersionB));
        pw.a(1, 0L);
        pw.a(2, 0L);
        pw.a(3, processNameB);
        if (unityVersionB != null) {
            pw.a(4, unityVersionB);
        }
    }

    private static void a(e pw, Map<String, String> customAttributes) throws Exception {
        for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
            pw.g(2, 2);
            pw.k(a(entry.getKey(), entry.getValue()));
            pw.a(1, b.a(entry.getKey()));
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            pw.a(2, b.a(value));
        }
    }

    /**
     * Chained entries nest as field 6 while distanceFromCrash < maxChainedExceptions. Past that
     * point only the number of remaining links is written, as field 7. Example: a chain of 11 with
     * limit 8 writes levels 1–8, and the 8th writes overflowCount 3.
     */
    private static void a(e pw, ad exceptionInfo, int distanceFromCrash, int maxChainedExceptions, int fieldNumber) throws Exception {
        int overflowCount = 0;
        pw.g(fieldNumber, 2);
        pw.k(a(exceptionInfo, distanceFromCrash, maxChainedExceptions));
        pw.a(1, b.a(exceptionInfo.b));
        String reason = exceptionInfo.a;
        if (reason != null) {
            pw.a(3, b.a(reason));
        }
        for (StackTraceElement stackTraceElement : exceptionInfo.c) {
            a(pw, 4, stackTraceElement, true);
        }
        ad cause = exceptionInfo.d;
        if (cause != null) {
            if (distanceFromCrash < maxChainedExceptions) {
                a(pw, cause, distanceFromCrash + 1, maxChainedExceptions, 6);
            } else {
                while (cause != null) {
                    cause = cause.d;
                    overflowCount++;
                }
                pw.a(7, overflowCount);
            }
        }
    }

    private static void a(e pw, Thread thread, StackTraceElement[] stacktrace, int importance, boolean includeFrameImportances) throws Exception {
        pw.g(1, 2);
        pw.k(a(thread, stacktrace, importance, includeFrameImportances));
        pw.a(1, b.a(thread.getName()));
        pw.a(2, importance);
        for (StackTraceElement element : stacktrace) {
            a(pw, 3, element, includeFrameImportances);
        }
    }

    private static void a(e pw, int fieldNumber, StackTraceElement stackTraceElement, boolean important) throws Exception {
        pw.g(fieldNumber, 2);
        pw.k(a(stackTraceElement, important));
        if (stackTraceElement.isNativeMethod()) {
            // Native frames put their line number here, clamped so negative values become 0. Other
            // frames write 0 here and use field 4 instead.
            pw.a(1, (long) Math.max(stackTraceElement.getLineNumber(), 0));
        } else {
            pw.a(1, 0L);
        }
        // The frame name is class and method joined by a dot, e.g. "java.lang.Thread.run".
        pw.a(2, b.a(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        if (stackTraceElement.getFileName() != null) {
            pw.a(3, b.a(stackTraceElement.getFileName()));
        }
        // A line number of 0 or less is left out.
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            pw.a(4, (long) stackTraceElement.getLineNumber());
        }
        pw.a(5, important ? 4 : 0);
    }

    private static void a(e pw, Float batteryLevel, int batteryChargingState, boolean proximityEnabled, int orientation, long totalRamInBytes, long diskUsed) throws Exception {
        pw.g(5, 2);
        pw.k(a(batteryLevel, batteryChargingState, proximityEnabled, orientation, totalRamInBytes, diskUsed));
        // Battery level is boxed so that "unknown" (null) simply omits field 1.
        if (batteryLevel != null) {
            pw.a(1, batteryLevel.floatValue());
        }
        // This field is written with pw.c and sized with e.f, and the two must stay paired.
        pw.c(2, batteryChargingState);
        pw.a(3, proximityEnabled);
        pw.a(4, orientation);
        pw.a(5, totalRamInBytes);
        pw.a(6, diskUsed);
    }

    private static void a(e pw, b logDataB) throws Exception {
        if (logDataB != null) {
            pw.g(6, 2);
            pw.k(b(logDataB));
            pw.a(1, logDataB);
        }
    }

    private static int a(b apiKeyB, b versionCodeB, b versionNameB, b installUuidB, b deliveryMechanismB, int impl, b unityVersionB) {
        int bufferSize = 0 + e.b(1, apiKeyB);
        int bufferSize2 = (bufferSize + e.b(2, versionNameB)) + e.b(3, installUuidB);
        int buildVersionSize = a(versionCodeB);
        // A nested block costs e.j(field) + e.l(bodySize) + bodySize. This mirrors the g/k/body
        // sequence the writer emits.
        int bufferSize3 = (bufferSize2 + (e.j(5) + e.l(buildVersionSize))) + buildVersionSize;
        bufferSize3 += e.b(6, deliveryMechanismB);
        if (unityVersionB != null) {
            bufferSize3 += e.b(8, b_3);
            bufferSize3 += e.b(9, unityVersionB);
        }
        return bufferSize3 + e.e(10, impl);
    }

    private static int a(b bytes) {
        int bufferSize = 0 + e.b(1, bytes);
        return bufferSize;
    }

    private static int a(b versionB, b codeNameB, boolean isRooted) {
        int bufferSize = 0 + e.e(1, 3);
        return (bufferSize + e.b(2, versionB) + e.b(3, codeNameB) + e.b(4, isRooted));
    }

    private static int a(IdManager.DeviceIdentifierType identifierType, String id) {
        int bufferSize = e.e(1, identifierType.protobufIndex);
        return bufferSize + e.b(2, b.a(id));
    }

    private static int a(int cores, b clsIdB, b modelNameB, int availableProcessors, long totalRam, long diskUsed, boolean isEmulator, Map<IdManager.DeviceIdentifierType, String> ids, int state, b buildVersionB, b osVersionB) {
        int iSize;
        int bufferSize = 0 + e.b(1, clsIdB);
        int bufferSize2 = e.e(3, cores) + bufferSize;
        if (modelNameB == null) {
            iSize = 0;
        } else {
            iSize = e.b(4, modelNameB);
        }
        int bufferSize3 = ((bufferSize2 + iSize) + e.d(5, availableProcessors)) + e.b(6, totalRam);
        bufferSize3 += e.b(7, diskUsed);
        bufferSize3 += e.b(10, isEmulator);
        // A null ids map adds nothing here.
        if (ids != null) {
            for (Map.Entry<IdManager.DeviceIdentifierType, String> entry : ids.entrySet()) {
                String idS = entry.getValue();
                int identifierSize = a(entry.getKey(), idS);
                bufferSize3 += (e.j(11) + e.l(identifierSize)) + identifierSize;
            }
        }
        // Build and OS versions add size only when non-null, matching the writer's conditions.
        bufferSize3 = (bufferSize3 + e.d(12, state)) + (buildVersionB == null ? 0 : e.b(13, buildVersionB));
        return bufferSize3 + (osVersionB == null ? 0 : e.b(14, osVersionB));
    }

    private static int a(b processNameB, b unityVersionB) {
        int bufferSize = ((0 + e.b(1, 0L)) + e.b(2, 0L)) + e.b(3, processNameB);
        if (unityVersionB != null) {
            return bufferSize + e.b(4, unityVersionB);
        }
        return bufferSize;
    }

    /**
     * eventId is the same value the writer receives as customType.
     */
    private static int a(long time, String eventId, ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherSessionThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainDepth, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation, b processNameB, b unityVersionB, Float batteryLevel, int batteryChargingState, boolean proximityEnabled, long totalRamInBytes, long diskUsed, b logDataB) {
        int bufferSize = 0 + e.b(1, time);
        int bufferSize2 = bufferSize + e.b(2, b.a(eventId));
        int eventAppSize = a(exceptionInfo, thread, nonCrashStacktrace, otherSessionThreads, otherSrackTraces, maxChainDepth, processNameB, unityVersionB, customAttributes, runningAppProcessInfo, uiOrientation);
        int bufferSize3 = (bufferSize2 + (e.j(3) + e.l(eventAppSize))) + eventAppSize;
        int deviceStateSize = a(batteryLevel, batteryChargingState, proximityEnabled, uiOrientation, totalRamInBytes, diskUsed);
        int bufferSize4 = (bufferSize3 + (e.j(5) + e.l(deviceStateSize))) + deviceStateSize;
        if (logDataB != null) {
            int logDataSize = b(logDataB);
            bufferSize4 += (e.j(6) + e.l(logDataSize)) + logDataSize;
        }
        return bufferSize4;
    }

    private static int a(ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherSessionThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainDepth, b processNameB, b unityVersionB, Map<String, String> customAttributes, ActivityManager.RunningAppProcessInfo runningAppProcessInfo, int uiOrientation) {
        int eventThreadsSize = a(exceptionInfo, thread, nonCrashStacktrace, otherSessionThreads, otherSrackTraces, maxChainDepth, processNameB, unityVersionB);
        int bufferSize = 0 + (e.j(1) + e.l(eventThreadsSize));
        int bufferSize2 = bufferSize + eventThreadsSize;
        if (customAttributes != null) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                int keyValueSize = a(entry.getKey(), entry.getValue());
                bufferSize2 += (e.j(2) + e.l(keyValueSize)) + keyValueSize;
            }
        }
        if (runningAppProcessInfo != null) {
            bufferSize2 += e.b(3, runningAppProcessInfo.importance != 100);
        }
        return bufferSize2 + e.d(4, uiOrientation);
    }

    private static int a(ad exceptionInfo, Thread thread, StackTraceElement[] nonCrashStacktrace, Thread[] otherSessionThreads, List<StackTraceElement[]> otherSrackTraces, int maxChainDepth, b processNameB, b unityVersionB) {
        int i;
        int mainThreadSize = a(thread, nonCrashStacktrace, 4, true);
        int bufferSize = 0 + (e.j(1) + e.l(mainThreadSize));
        int bufferSize2 = bufferSize + mainThreadSize;
        int len = otherSessionThreads.length;
        for (i = 0; i < len; i++) {
            int threadSize = a(otherSessionThreads[i], otherSrackTraces.get(i), 0, false);
            bufferSize2 += (e.j(1) + e.l(threadSize)) + threadSize;
        }
        int exceptionFrameSize = a(exceptionInfo, 1, maxChainDepth);
        int exceptionStreamSize = (e.j(2) + e.l(exceptionFrameSize)) + exceptionFrameSize;
        int defaultSignalSize = a();
        // The fixed block of two "0" strings and a 0 is always counted.
        bufferSize2 = (bufferSize2 + exceptionStreamSize) + (e.j(3) + e.l(defaultSignalSize)) + defaultSignalSize;
        i = a(processNameB, unityVersionB);
        return bufferSize2 + (e.j(3) + e.l(i)) + i;
    }

    private static int a(String key, String value) {
        int bufferSize = e.b(1, b.a(key));
        String nonNullValue = value;
        if (value == null) {
            nonNullValue = "";
        }
        return bufferSize + e.b(2, b.a(nonNullValue));
    }

    private static int a(Float batteryLevel, int batteryChargingState, boolean proximityEnabled, int orientation, long totalRamInBytes, long diskUsed) {
        int size = 0;
        if (batteryLevel != null) {
            size = 0 + e.b(1, batteryLevel.floatValue());
        }
        return ((((size + e.f(2, batteryChargingState)) + e.b(3, proximityEnabled)) + e.d(4, orientation)) + e.b(5, totalRamInBytes)) + e.b(6, diskUsed);
    }

    private static int b(b logDataB) {
        return e.b(1, logDataB);
    }

    private static int a(ad exceptionInfo, int distanceFromCrash, int maxChainDepth) {
        int overflowCount = 0;
        int bufferLength = 0 + e.b(1, b.a(exceptionInfo.b));
        String reason = exceptionInfo.a;
        if (reason != null) {
            bufferLength += e.b(3, b.a(reason));
        }
        for (StackTraceElement stackTraceElement : exceptionInfo.c) {
            int frameSize = a(stackTraceElement, true);
            bufferLength += (e.j(4) + e.l(frameSize)) + frameSize;
        }
        ad cause = exceptionInfo.d;
        if (cause != null) {
            int causeSize;
            if (distanceFromCrash < maxChainDepth) {
                causeSize = a(cause, distanceFromCrash + 1, maxChainDepth);
                bufferLength += (e.j(6) + e.l(causeSize)) + causeSize;
            } else {
                while (cause != null) {
                    cause = cause.d;
                    overflowCount++;
                }
                bufferLength += e.d(7, overflowCount);
            }
        }
        return bufferLength;
    }

    /**
     * Fixed body: "0", "0", 0.
     */
    private static int a() {
        return ((0 + e.b(1, a)) + e.b(2, a)) + e.b(3, 0L);
    }

    private static int a(StackTraceElement stackTraceElement, boolean important) {
        int bufferSize;
        if (stackTraceElement.isNativeMethod()) {
            bufferSize = (0 + e.b(1, (long) Math.max(stackTraceElement.getLineNumber(), 0))) + e.b(2, b.a(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        } else {
            bufferSize = (0 + e.b(1, 0L)) + e.b(2, b.a(stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName()));
        }
        if (stackTraceElement.getFileName() != null) {
            bufferSize += e.b(3, b.a(stackTraceElement.getFileName()));
        }
        if (!stackTraceElement.isNativeMethod() && stackTraceElement.getLineNumber() > 0) {
            bufferSize += e.b(4, (long) stackTraceElement.getLineNumber());
        }
        return bufferSize + e.d(5, important ? 2 : 0);
    }

    private static int a(Thread thread, StackTraceElement[] stacktrace, int importance, boolean includeFrameImportances) {
        int bufferSize = e.b(1, b.a(thread.getName()));
        int bufferSize2 = bufferSize + e.d(2, importance);
        for (StackTraceElement element : stacktrace) {
            int frameSize = a(element, includeFrameImportances);
            bufferSize2 += (e.j(3) + e.l(frameSize)) + frameSize;
        }
        return bufferSize2;
    }

    /**
     * This returns null for null rather than wrapping it. Callers must test the result before
     * writing or sizing it.
     */
    private static b a(String target) {
        if (target == null) {
            return null;
        }
        return b.a(target);
    }
}
