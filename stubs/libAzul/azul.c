/*
 * Stand-in for libAzul.so, the native positioning engine behind
 * com.dorvofen.azul.wrapper.AzulWrapper, which is not in the tree and not to be had. It is no
 * positioning algorithm: it keeps the settings and the latest raw position of each source (Senion,
 * Mist/vBLE, CMX, IndoorAtlas) and, on each run, reports their fusion through the wrapper's
 * onBluedotPositionUpdate: the floor of the most trusted fresh source, and the mean of the fresh
 * positions on that floor weighted by each source's confidence factor. Graph, beacon and sensor
 * input is accepted and not used; no edges or beacons are reported. Built by the Maven build with
 * the system's C compiler.
 */
#include <jni.h>
#include <time.h>

#define SOURCE_SLY 0
#define SOURCE_MIST 1
#define SOURCE_CMX 2
#define SOURCE_INDOOR_ATLAS 3
#define SOURCES 4
/* A raw position older than this (seconds) is no longer fused. */
#define MAX_AGE 10.0

typedef struct {
    int set;
    double lat, lon, uncertainty, time;
    jlong floor;
} RawPosition;

static RawPosition positions[SOURCES];
static double weights[SOURCES] = {1.0, 1.0, 1.0, 1.0};
static jobject settings;

static double now(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

static void store(int source, double lat, double lon, double uncertainty, jlong floor) {
    positions[source].set = 1;
    positions[source].lat = lat;
    positions[source].lon = lon;
    positions[source].uncertainty = uncertainty;
    positions[source].floor = floor;
    positions[source].time = now();
}

/* The confidence factor of an active service config of the settings, else 1. */
static double confidence(JNIEnv *env, jobject config) {
    if (config == NULL) {
        return 1.0;
    }
    jclass type = (*env)->GetObjectClass(env, config);
    jfieldID factor = (*env)->GetFieldID(env, type, "confidenceFactor", "D");
    if (factor == NULL) {
        (*env)->ExceptionClear(env);
        return 1.0;
    }
    double value = (*env)->GetDoubleField(env, config, factor);
    return value > 0 ? value : 1.0;
}

static jobject configOf(JNIEnv *env, jobject object, const char *name, const char *signature) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, object), name, signature);
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (*env)->GetObjectField(env, object, field);
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_initSettings(JNIEnv *env, jobject thiz, jobject value) {
    if (settings != NULL) {
        (*env)->DeleteGlobalRef(env, settings);
    }
    settings = value == NULL ? NULL : (*env)->NewGlobalRef(env, value);
    if (value != NULL) {
        weights[SOURCE_SLY] = confidence(env, configOf(env, value, "CONFIG_SLY", "Lcom/dorvofen/azul/wrapper/ConfigSly;"));
        weights[SOURCE_MIST] = confidence(env, configOf(env, value, "CONFIG_VBLE", "Lcom/dorvofen/azul/wrapper/ConfigVble;"));
        weights[SOURCE_CMX] = confidence(env, configOf(env, value, "CONFIG_CMX", "Lcom/dorvofen/azul/wrapper/ConfigCMX;"));
        weights[SOURCE_INDOOR_ATLAS] = confidence(env, configOf(env, value, "CONFIG_INDOORATLAS", "Lcom/dorvofen/azul/wrapper/ConfigIndoorAtlas;"));
    }
}

JNIEXPORT jobject JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_getSettings(JNIEnv *env, jobject thiz) {
    return settings;
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_resetAlgorithm(JNIEnv *env, jobject thiz) {
    for (int i = 0; i < SOURCES; i++) {
        positions[i].set = 0;
    }
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_initAlgorithm(JNIEnv *env, jobject thiz) {
    Java_com_dorvofen_azul_wrapper_AzulWrapper_resetAlgorithm(env, thiz);
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_deInitAlgorithm(JNIEnv *env, jobject thiz) {
    Java_com_dorvofen_azul_wrapper_AzulWrapper_resetAlgorithm(env, thiz);
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_runAlgorithm(JNIEnv *env, jobject thiz) {
    double t = now();
    int best = -1;
    for (int i = 0; i < SOURCES; i++) {
        if (positions[i].set && t - positions[i].time <= MAX_AGE && (best < 0 || weights[i] > weights[best])) {
            best = i;
        }
    }
    if (best < 0) {
        return;
    }
    double lat = 0, lon = 0, total = 0;
    for (int i = 0; i < SOURCES; i++) {
        if (positions[i].set && t - positions[i].time <= MAX_AGE && positions[i].floor == positions[best].floor) {
            lat += positions[i].lat * weights[i];
            lon += positions[i].lon * weights[i];
            total += weights[i];
        }
    }
    jmethodID update = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onBluedotPositionUpdate", "(DDFJ)V");
    if (update != NULL) {
        (*env)->CallVoidMethod(env, thiz, update, lat / total, lon / total, (jfloat) total, positions[best].floor);
    }
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setSLProviderRawLocation(JNIEnv *env, jobject thiz,
        jdouble lat, jdouble lon, jdouble uncertainty, jlong floor) {
    store(SOURCE_SLY, lat, lon, uncertainty, floor);
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setCMXProviderRawLocation(JNIEnv *env, jobject thiz,
        jdouble lat, jdouble lon, jlong floor) {
    store(SOURCE_CMX, lat, lon, 0, floor);
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setIndoorAtlasRawLocation(JNIEnv *env, jobject thiz,
        jdouble lat, jdouble lon, jlong floor, jdouble accuracy) {
    store(SOURCE_INDOOR_ATLAS, lat, lon, accuracy, floor);
}

static double coordinate(JNIEnv *env, jobject location, const char *name) {
    jfieldID field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, location), name, "D");
    return (*env)->GetDoubleField(env, location, field);
}

/*
 * The vBLE position: its ratios (x and y as fractions of the map's width and height) are taken as
 * fractions of the map frame that the XY markers span (top left, top right, bottom right).
 */
JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setMistProviderRawLocation(JNIEnv *env, jobject thiz,
        jdouble x, jdouble y, jdouble ratioX, jdouble ratioY, jlong floor,
        jobject topLeft, jobject topRight, jobject bottomRight) {
    if (topLeft == NULL || topRight == NULL || bottomRight == NULL) {
        return;
    }
    double u = ratioX, v = ratioY;
    double tlLat = coordinate(env, topLeft, "lat"), tlLon = coordinate(env, topLeft, "lon");
    double trLat = coordinate(env, topRight, "lat"), trLon = coordinate(env, topRight, "lon");
    double brLat = coordinate(env, bottomRight, "lat"), brLon = coordinate(env, bottomRight, "lon");
    store(SOURCE_MIST, tlLat + u * (trLat - tlLat) + v * (brLat - trLat),
          tlLon + u * (trLon - tlLon) + v * (brLon - trLon), 0, floor);
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setHeading(JNIEnv *env, jobject thiz, jfloat heading) {
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_parseEdges(JNIEnv *env, jobject thiz, jstring content) {
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_parseNodes(JNIEnv *env, jobject thiz, jstring content) {
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_parseObserverableBeacons(JNIEnv *env, jobject thiz, jstring content) {
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setReceivedBeacons(JNIEnv *env, jobject thiz, jobjectArray readings) {
}

JNIEXPORT jint JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_getMotionType(JNIEnv *env, jobject thiz) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setGyroData(JNIEnv *env, jobject thiz, jfloat value) {
}

JNIEXPORT void JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_setAccelerometerData(JNIEnv *env, jobject thiz, jfloatArray data) {
}

JNIEXPORT jobjectArray JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_getGraphEdges(JNIEnv *env, jobject thiz) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "com/dorvofen/azul/wrapper/Edge"), NULL);
}

JNIEXPORT jobjectArray JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_getObserverableBeacons(JNIEnv *env, jobject thiz) {
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "com/dorvofen/azul/wrapper/BeaconSpec"), NULL);
}

JNIEXPORT jint JNICALL Java_com_dorvofen_azul_wrapper_AzulWrapper_getGyroEvent(JNIEnv *env, jobject thiz) {
    return 0;
}
