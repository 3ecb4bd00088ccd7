/* Stand-in for the native answer-sheet parser (libnative-lib.so): finds the bright page on a darker ground, reads its codes and the paper info through JavaNativeInterface's callbacks, and cuts the page into the images the app uploads. */
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* An 8-bit image as the Java Mat stand-in holds it. */
typedef struct {
    int w, h, ch;
    unsigned char *px;
} Image;

/* The page: its corners (top-left, top-right, bottom-right, bottom-left) and its bounding box. */
typedef struct {
    int x[4], y[4];
    int left, top, right, bottom;
} Page;

/* A growing text buffer for the JSON reply. */
typedef struct {
    char *s;
    size_t len, cap;
} Text;

static void put(Text *t, const char *s, size_t n) {
    if (t->len + n + 1 > t->cap) {
        t->cap = (t->len + n + 1) * 2;
        t->s = realloc(t->s, t->cap);
    }
    memcpy(t->s + t->len, s, n);
    t->len += n;
    t->s[t->len] = 0;
}

static void puts_(Text *t, const char *s) {
    put(t, s, strlen(s));
}

/* s as a JSON string literal. */
static void put_json_string(Text *t, const char *s) {
    char esc[8];
    puts_(t, "\"");
    for (; s && *s; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') {
            esc[0] = '\\';
            esc[1] = (char) c;
            put(t, esc, 2);
        } else if (c < 0x20) {
            snprintf(esc, sizeof esc, "\\u%04x", c);
            puts_(t, esc);
        } else {
            put(t, (const char *) s, 1);
        }
    }
    puts_(t, "\"");
}

/* Where the value of "key" starts in a JSON object's text, or NULL. */
static const char *json_value(const char *json, const char *key) {
    char pattern[64];
    const char *p;
    snprintf(pattern, sizeof pattern, "\"%s\"", key);
    for (p = json ? strstr(json, pattern) : NULL; p; p = strstr(p + 1, pattern)) {
        const char *v = p + strlen(pattern);
        while (*v == ' ') v++;
        if (*v == ':') {
            v++;
            while (*v == ' ') v++;
            return v;
        }
    }
    return NULL;
}

static long json_long(const char *json, const char *key, long otherwise) {
    const char *v = json_value(json, key);
    if (v && *v == '"') v++;
    return v && (*v == '-' || (*v >= '0' && *v <= '9')) ? strtol(v, NULL, 10) : otherwise;
}

/* A string (or number) value copied into out; "" when absent. */
static void json_text(const char *json, const char *key, char *out, size_t size) {
    const char *v = json_value(json, key);
    size_t n = 0;
    if (v && *v == '"') {
        for (v++; *v && *v != '"' && n + 1 < size; v++) {
            if (*v == '\\' && v[1]) v++;
            out[n++] = *v;
        }
    } else if (v) {
        for (; *v && *v != ',' && *v != '}' && n + 1 < size; v++) out[n++] = *v;
    }
    out[n] = 0;
}

/* ---- Java side ---- */

static jobject mat_at(JNIEnv *env, jlong addr) {
    jclass cls = (*env)->FindClass(env, "org/opencv/core/Mat");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(J)V");
    return (*env)->NewObject(env, cls, init, addr);
}

static int mat_int(JNIEnv *env, jobject mat, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, mat);
    return (*env)->CallIntMethod(env, mat, (*env)->GetMethodID(env, cls, name, "()I"));
}

/* The pixels of the Mat at addr; 0 when there is none. */
static int read_mat(JNIEnv *env, jlong addr, Image *img) {
    jobject mat = mat_at(env, addr);
    jclass cls;
    jbyteArray data;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 0;
    }
    img->h = mat_int(env, mat, "rows");
    img->w = mat_int(env, mat, "cols");
    img->ch = mat_int(env, mat, "channels");
    if (img->w <= 0 || img->h <= 0) {
        return 0;
    }
    data = (*env)->NewByteArray(env, img->w * img->h * img->ch);
    cls = (*env)->GetObjectClass(env, mat);
    (*env)->CallIntMethod(env, mat, (*env)->GetMethodID(env, cls, "get", "(II[B)I"), 0, 0, data);
    img->px = malloc((size_t) img->w * img->h * img->ch);
    (*env)->GetByteArrayRegion(env, data, 0, img->w * img->h * img->ch, (jbyte *) img->px);
    (*env)->DeleteLocalRef(env, data);
    return 1;
}

/* A new Java Mat holding a rectangle of img (channels: 1 grey, or img's own). */
static jobject new_mat(JNIEnv *env, const Image *img, int left, int top, int w, int h, int grey) {
    jclass cls = (*env)->FindClass(env, "org/opencv/core/Mat");
    jobject mat = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    int ch = grey ? 1 : img->ch, x, y, c;
    unsigned char *out = malloc((size_t) w * h * ch);
    jbyteArray data = (*env)->NewByteArray(env, w * h * ch);
    for (y = 0; y < h; y++) {
        for (x = 0; x < w; x++) {
            const unsigned char *p = img->px + ((size_t) (top + y) * img->w + left + x) * img->ch;
            unsigned char *o = out + ((size_t) y * w + x) * ch;
            if (grey) {
                o[0] = img->ch < 3 ? p[0] : (unsigned char) ((p[0] * 299 + p[1] * 587 + p[2] * 114) / 1000);
            } else {
                for (c = 0; c < ch; c++) o[c] = p[c];
            }
        }
    }
    (*env)->SetByteArrayRegion(env, data, 0, w * h * ch, (jbyte *) out);
    free(out);
    (*env)->CallVoidMethod(env, mat, (*env)->GetMethodID(env, cls, "create", "(III)V"), h, w, (ch - 1) << 3);
    (*env)->CallIntMethod(env, mat, (*env)->GetMethodID(env, cls, "put", "(II[B)I"), 0, 0, data);
    (*env)->DeleteLocalRef(env, data);
    return mat;
}

/* Calls a String method of the JavaNativeInterface; the text is copied into a new C string. */
static char *call_string(JNIEnv *env, jobject thiz, const char *name, const char *sig, jobject a, jobject b) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jstring r = (jstring) (*env)->CallObjectMethod(env, thiz, (*env)->GetMethodID(env, cls, name, sig), a, b);
    const char *chars;
    char *copy;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        r = NULL;
    }
    if (r == NULL) {
        return strdup("");
    }
    chars = (*env)->GetStringUTFChars(env, r, NULL);
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, r, chars);
    (*env)->DeleteLocalRef(env, r);
    return copy;
}

/* The code printed in a rectangle of the page, read by the app's own QR reader. */
static char *read_code(JNIEnv *env, jobject thiz, const Image *img, int left, int top, int w, int h) {
    jobject mat = new_mat(env, img, left, top, w, h, 1);
    char *code = call_string(env, thiz, "getQrcode", "(Lorg/opencv/core/Mat;)Ljava/lang/String;", mat, NULL);
    (*env)->DeleteLocalRef(env, mat);
    return code;
}

/* ---- the page ---- */

static int lum(const Image *img, int x, int y) {
    const unsigned char *p = img->px + ((size_t) y * img->w + x) * img->ch;
    return img->ch < 3 ? p[0] : (p[0] * 299 + p[1] * 587 + p[2] * 114) / 1000;
}

/*
 * The page is the bright part of the picture: its corners are the bright pixels furthest towards
 * each corner of the picture. Fails when the bright part is too small to be a page or the whole
 * picture (no darker ground around it).
 */
static int find_page(const Image *img, Page *page) {
    long sum = 0, bright = 0, total = (long) img->w * img->h;
    int threshold, x, y, i;
    long best[4] = {LONG_MIN, LONG_MIN, LONG_MIN, LONG_MIN};
    for (y = 0; y < img->h; y++)
        for (x = 0; x < img->w; x++) sum += lum(img, x, y);
    threshold = (int) (sum / total) + 30;
    if (threshold > 200) threshold = 200;
    for (y = 0; y < img->h; y++) {
        for (x = 0; x < img->w; x++) {
            long score[4];
            if (lum(img, x, y) < threshold) continue;
            bright++;
            score[0] = -(long) x - y;
            score[1] = (long) x - y;
            score[2] = (long) x + y;
            score[3] = (long) y - x;
            for (i = 0; i < 4; i++) {
                if (score[i] > best[i]) {
                    best[i] = score[i];
                    page->x[i] = x;
                    page->y[i] = y;
                }
            }
        }
    }
    if (bright < total / 5 || bright > total * 19 / 20) {
        return 0;
    }
    page->left = page->x[0] < page->x[3] ? page->x[0] : page->x[3];
    page->right = page->x[1] > page->x[2] ? page->x[1] : page->x[2];
    page->top = page->y[0] < page->y[1] ? page->y[0] : page->y[1];
    page->bottom = page->y[2] > page->y[3] ? page->y[2] : page->y[3];
    return page->right - page->left > img->w / 4 && page->bottom - page->top > img->h / 4;
}

static jstring error_reply(JNIEnv *env, int code, const char *message, const char *detail) {
    Text t = {0};
    char head[48];
    jstring r;
    snprintf(head, sizeof head, "{\"errorCode\":%d,\"errorMessage\":", code);
    puts_(&t, head);
    if (detail && *detail) {
        Text m = {0};
        puts_(&m, message);
        puts_(&m, detail);
        put_json_string(&t, m.s);
        free(m.s);
    } else {
        put_json_string(&t, message);
    }
    puts_(&t, "}");
    r = (*env)->NewStringUTF(env, t.s);
    free(t.s);
    return r;
}

JNIEXPORT jstring JNICALL
Java_com_zenvoro_app_jni_JavaNativeInterface_getCornerPoints(JNIEnv *env, jobject thiz, jint mode, jlong addr) {
    Image img = {0};
    Page page;
    Text t = {0};
    char point[64];
    int i;
    jstring r;
    if (!read_mat(env, addr, &img)) {
        return error_reply(env, 1, "没有图像", NULL);
    }
    if (!find_page(&img, &page)) {
        free(img.px);
        return error_reply(env, 1, "未识别到试卷边界", NULL);
    }
    puts_(&t, "{\"errorCode\":0,\"errorMessage\":\"\",\"points\":[");
    for (i = 0; i < 4; i++) {
        snprintf(point, sizeof point, "%s{\"x\":%.4f,\"y\":%.4f}", i ? "," : "",
                 (page.x[i] + 0.5) / img.w, (page.y[i] + 0.5) / img.h);
        puts_(&t, point);
    }
    puts_(&t, "]}");
    free(img.px);
    r = (*env)->NewStringUTF(env, t.s);
    free(t.s);
    return r;
}

/*
 * mode 0: exercise-book answer sheet, mode 3: homework paper. The page's top band holds the
 * paper's code on the left and, on the front, the student's register number on the right; the
 * rest is cut into the parts the paper info names for this side. Images handed back: 0 the page
 * in colour, 1 the page in grey (shown to the student), 2.. the parts.
 */
JNIEXPORT jstring JNICALL
Java_com_zenvoro_app_jni_JavaNativeInterface_parse(JNIEnv *env, jobject thiz, jint mode, jlong addr,
                                                   jobject images, jstring side, jstring pageOneQuery) {
    Image img = {0};
    Page page;
    Text t = {0};
    const char *s;
    char *code, *student = NULL, *query, exam[32], pageOneExam[32], number[64];
    int back, pw, ph, band, parts, i, partTop, partHeight;
    jclass listClass;
    jmethodID add;
    jstring r;

    s = (*env)->GetStringUTFChars(env, side, NULL);
    back = strcmp(s, "back") == 0;
    (*env)->ReleaseStringUTFChars(env, side, s);
    s = pageOneQuery ? (*env)->GetStringUTFChars(env, pageOneQuery, NULL) : NULL;
    char *firstPage = strdup(s ? s : "");
    if (s) (*env)->ReleaseStringUTFChars(env, pageOneQuery, s);

    if (!read_mat(env, addr, &img)) {
        free(firstPage);
        return error_reply(env, 1, "没有图像", NULL);
    }
    if (!find_page(&img, &page)) {
        free(img.px);
        free(firstPage);
        return error_reply(env, 1, "未识别到答题卡边界，请将答题卡放在深色桌面上拍摄", NULL);
    }
    pw = page.right - page.left + 1;
    ph = page.bottom - page.top + 1;
    band = ph * 3 / 10;

    code = read_code(env, thiz, &img, page.left, page.top, pw / 2, band);
    if (!*code) {
        free(code);
        free(img.px);
        free(firstPage);
        return error_reply(env, 2, "未识别到答题卡二维码，请对准答题卡重新拍摄", NULL);
    }
    if (back) {
        char registerNumber[64];
        if (!*firstPage) {
            free(code);
            free(img.px);
            free(firstPage);
            return error_reply(env, 4, "请先扫描第一页", NULL);
        }
        json_text(firstPage, "studentCode", registerNumber, sizeof registerNumber);
        student = strdup(registerNumber);
    } else {
        student = read_code(env, thiz, &img, page.left + pw / 2, page.top, pw - pw / 2, band);
        if (!*student) {
            free(student);
            free(code);
            free(img.px);
            free(firstPage);
            return error_reply(env, 3, "未识别到考号，请对准答题卡重新拍摄", NULL);
        }
    }

    {
        jstring a = (*env)->NewStringUTF(env, code), b = (*env)->NewStringUTF(env, student);
        query = mode == 3
                ? call_string(env, thiz, "getParserInfo4General", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a, b)
                : call_string(env, thiz, "getQuery", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", a, b);
        (*env)->DeleteLocalRef(env, a);
        (*env)->DeleteLocalRef(env, b);
    }
    if (query[0] != '{') {
        r = error_reply(env, 5, "获取试卷信息失败：", query);
        free(query);
        free(student);
        free(code);
        free(img.px);
        free(firstPage);
        return r;
    }
    json_text(query, "examId", exam, sizeof exam);
    json_text(firstPage, "examId", pageOneExam, sizeof pageOneExam);
    if (back && strcmp(exam, pageOneExam) != 0) {
        free(query);
        free(student);
        free(code);
        free(img.px);
        free(firstPage);
        return error_reply(env, 6, "与第一页不是同一份作业，请重新扫描", NULL);
    }

    listClass = (*env)->GetObjectClass(env, images);
    add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    {
        jobject colour = new_mat(env, &img, page.left, page.top, pw, ph, 0);
        jobject grey = new_mat(env, &img, page.left, page.top, pw, ph, 1);
        (*env)->CallBooleanMethod(env, images, add, colour);
        (*env)->CallBooleanMethod(env, images, add, grey);
        (*env)->DeleteLocalRef(env, colour);
        (*env)->DeleteLocalRef(env, grey);
    }
    parts = (int) json_long(query, back ? "backParts" : "frontParts", 1);
    if (parts < 1) parts = 1;
    partHeight = (ph - band) / parts;
    for (i = 0; i < parts; i++) {
        jobject part;
        partTop = page.top + band + i * partHeight;
        part = new_mat(env, &img, page.left, partTop, pw, partHeight, 0);
        (*env)->CallBooleanMethod(env, images, add, part);
        (*env)->DeleteLocalRef(env, part);
    }

    puts_(&t, "{\"errorCode\":0,\"errorMessage\":\"\",\"qrcode\":");
    put_json_string(&t, code);
    puts_(&t, ",\"homework_code\":");
    put_json_string(&t, mode == 3 ? code : "");
    puts_(&t, ",\"student_id\":");
    put_json_string(&t, student);
    puts_(&t, ",\"exam_id\":");
    put_json_string(&t, exam);
    puts_(&t, ",\"queryResult\":");
    put_json_string(&t, query);
    /* On the front the first part is the objective questions' area; each other part is one subjective part. */
    if (back) {
        puts_(&t, ",\"objective_question_part\":null,\"front_question_part_list\":[],\"back_question_part_list\":[");
    } else {
        snprintf(number, sizeof number, "%ld", json_long(query, "objectItemCount", 0));
        puts_(&t, ",\"objective_question_part\":{\"image\":2,\"items\":");
        puts_(&t, number);
        puts_(&t, "},\"back_question_part_list\":[],\"front_question_part_list\":[");
    }
    for (i = back ? 0 : 1; i < parts; i++) {
        snprintf(number, sizeof number, "%s{\"part\":%d,\"image\":%d}", i > (back ? 0 : 1) ? "," : "",
                 back ? i + 1 : i, 2 + i);
        puts_(&t, number);
    }
    puts_(&t, "]}");

    r = (*env)->NewStringUTF(env, t.s);
    free(t.s);
    free(query);
    free(student);
    free(code);
    free(img.px);
    free(firstPage);
    return r;
}
