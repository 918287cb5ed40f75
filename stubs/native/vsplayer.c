/*
 * Stand-in for libvsplayer, the native stream decoder of the ixvelor video player SDK (a device library that no
 * registry serves): only the natives of com.ixvelor.vsplayer.BasePlay that the app calls. It opens no connection
 * and decodes nothing: it takes a stream's address and reports the stream's state back through BasePlay's
 * callbacks (notify_status, notify_close), from a thread of its own as the decoder does. The open stream's handle
 * is BasePlay.mNativePlayer (0 while none is open).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

/* BasePlay's status codes */
#define PLAYER_ERR_NONE 0
#define PLAYER_ERR_FILE_OPEN 2
#define PLAYER_ALREADY_EXIST 3
#define PLAYER_ERR_PLAY 9
#define PLAYER_ERR_SAVE 11
#define PLAYER_ERR_STOPSAVE_NOERROR 13
#define PLAYER_ERR_SAVE_NOERROR 14

static JavaVM *java_vm;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jint last_handle;

/* a state to report to a player; handle is the stream it is about, or 0 for a stream that did not open */
struct report {
	jobject player;
	jint handle;
	jint status;
};

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	java_vm = vm;
	return JNI_VERSION_1_6;
}

static jfieldID handle_field(JNIEnv *env, jobject player) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, player), "mNativePlayer", "I");
}

static void check(JNIEnv *env) {
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void notify_status(JNIEnv *env, jobject player, jint status) {
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, player), "notify_status", "(III)V");
	(*env)->CallVoidMethod(env, player, method, status, 0, 0);
	check(env);
}

static void notify_close(JNIEnv *env, jobject player) {
	jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, player), "notify_close", "()V");
	(*env)->CallVoidMethod(env, player, method);
	check(env);
}

static void *report_state(void *argument) {
	struct report *report = argument;
	JNIEnv *env;
	(*java_vm)->AttachCurrentThread(java_vm, (void **) &env, NULL);
	pthread_mutex_lock(&lock);
	/* a stream stopped in the meantime reports nothing more */
	if (report->handle == 0
			|| (*env)->GetIntField(env, report->player, handle_field(env, report->player)) == report->handle)
		notify_status(env, report->player, report->status);
	pthread_mutex_unlock(&lock);
	(*env)->DeleteGlobalRef(env, report->player);
	free(report);
	(*java_vm)->DetachCurrentThread(java_vm);
	return NULL;
}

static void report_later(JNIEnv *env, jobject player, jint handle, jint status) {
	pthread_t thread;
	struct report *report = malloc(sizeof *report);
	report->player = (*env)->NewGlobalRef(env, player);
	report->handle = handle;
	report->status = status;
	pthread_create(&thread, NULL, report_state, report);
	pthread_detach(thread);
}

/*
 * Whether the address names a stream: rtsp://host[:port]/path, and where it names PuId-ChannelNo=<PuId>-<channel>,
 * both parts.
 */
static int names_stream(const char *url) {
	const char *host = url + strlen("rtsp://");
	const char *path, *stream, *end, *dash = NULL, *c;
	if (strncmp(url, "rtsp://", strlen("rtsp://")) != 0)
		return 0;
	path = strchr(host, '/');
	if (path == NULL || path == host)
		return 0;
	stream = strstr(path, "PuId-ChannelNo=");
	if (stream == NULL)
		return 1;
	stream += strlen("PuId-ChannelNo=");
	end = strchr(stream, '&');
	if (end == NULL)
		end = stream + strlen(stream);
	for (c = stream; c < end; c++)
		if (*c == '-')
			dash = c;
	return dash != NULL && dash > stream && dash + 1 < end;
}

/* the first filename_length characters of StVideoInfo.filename, as the decoder takes them */
static int can_open(JNIEnv *env, jobject info) {
	jclass type = (*env)->GetObjectClass(env, info);
	jstring filename = (*env)->GetObjectField(env, info,
			(*env)->GetFieldID(env, type, "filename", "Ljava/lang/String;"));
	jint length = (*env)->GetIntField(env, info, (*env)->GetFieldID(env, type, "filename_length", "I"));
	const char *chars;
	char *url;
	int result;
	if (filename == NULL || length <= 0)
		return 0;
	chars = (*env)->GetStringUTFChars(env, filename, NULL);
	url = strndup(chars, length);
	(*env)->ReleaseStringUTFChars(env, filename, chars);
	result = names_stream(url);
	free(url);
	return result;
}

static jint open_handle(JNIEnv *env, jobject player) {
	return (*env)->GetIntField(env, player, handle_field(env, player));
}

JNIEXPORT jint JNICALL Java_com_ixvelor_vsplayer_BasePlay_VideoStart(JNIEnv *env, jobject player, jobject info) {
	jint handle = 0, status;
	pthread_mutex_lock(&lock);
	if (open_handle(env, player) != 0) {
		status = PLAYER_ALREADY_EXIST;
	} else if (!can_open(env, info)) {
		status = PLAYER_ERR_FILE_OPEN;
	} else {
		status = PLAYER_ERR_NONE;
		handle = ++last_handle;
		(*env)->SetIntField(env, player, handle_field(env, player), handle);
	}
	pthread_mutex_unlock(&lock);
	report_later(env, player, handle, status);
	return status;
}

JNIEXPORT jint JNICALL Java_com_ixvelor_vsplayer_BasePlay_VideoStop(JNIEnv *env, jobject player) {
	pthread_mutex_lock(&lock);
	if (open_handle(env, player) == 0) {
		pthread_mutex_unlock(&lock);
		return PLAYER_ERR_PLAY;
	}
	(*env)->SetIntField(env, player, handle_field(env, player), 0);
	pthread_mutex_unlock(&lock);
	notify_close(env, player);
	return PLAYER_ERR_NONE;
}

JNIEXPORT jint JNICALL Java_com_ixvelor_vsplayer_BasePlay_audioSwitch(JNIEnv *env, jobject player, jboolean on) {
	return open_handle(env, player) != 0 ? PLAYER_ERR_NONE : PLAYER_ERR_PLAY;
}

JNIEXPORT jint JNICALL Java_com_ixvelor_vsplayer_BasePlay_VideoSaveStart(JNIEnv *env, jobject player, jstring path) {
	jint handle = open_handle(env, player);
	if (handle == 0)
		return PLAYER_ERR_SAVE;
	report_later(env, player, handle, PLAYER_ERR_SAVE_NOERROR);
	return PLAYER_ERR_SAVE_NOERROR;
}

JNIEXPORT jint JNICALL Java_com_ixvelor_vsplayer_BasePlay_VideoSaveStop(JNIEnv *env, jobject player) {
	return open_handle(env, player) != 0 ? PLAYER_ERR_STOPSAVE_NOERROR : PLAYER_ERR_SAVE;
}
