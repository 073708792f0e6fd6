/*
 * Turns calls on an annotated interface into HTTP requests. getApi returns a dynamic proxy that
 * hands each non-Object method call to buildRequest, then wraps the built Request, the shared
 * client and the method's generic return type in a Call. Nothing is sent until that Call's request
 * method runs. One client serves every proxy, so its timeouts and the cookies stored through
 * putCookies apply to all requests.
 */
package com.obrito.lib.core.http;

import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 接口请求：getApi 按接口方法上的注解生成请求（@Host 参数为地址，@Param 参数为字段，
 * @POST / @Multipart 决定发送方式），返回 Call；cookie 按主机保存在 CookieJarManager
 */
public class ApiManager {

    /**
     * Single shared instance, created when the class loads; ready hands it out.
     */
    private static final ApiManager INSTANCE = new ApiManager();

    /**
     * Owned by the client below, so cookies stored here are attached to every request the client
     * sends, whichever proxy built it.
     */
    private final CookieJarManager cookieJar = new CookieJarManager();
    /**
     * Connect timeout is 30 seconds and read timeout is 60 seconds for all requests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static ApiManager ready() {
        return INSTANCE;
    }

    /** 为 domain 设置 cookie，cookieStr 形如 "a=1; b=2" */
    public void putCookies(String domain, String cookieStr) {
        cookieJar.putCookies(domain, cookieStr);
    }

    /**
     * The cast holds because the proxy implements only the given interface.
     */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Methods declared by Object, such as toString, equals and hashCode, run on the
                // handler itself instead of building a request.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // The interface method must be declared with a parameterized return type such as
                // Call<User>. Its first type argument, here User, is the type the response JSON is
                // parsed into.
                return new Call<Object>(client, buildRequest(method, args),
                        ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
            }
        });
    }

    /**
     * Reads parameter annotations in declaration order. File arguments go straight into the
     * multipart builder. Other values are collected first, because only after the loop is it clear
     * whether they belong in a multipart body, a form body or the query string.
     */
    private Request buildRequest(Method method, Object[] args) {
        String url = null;
        boolean multipart = method.isAnnotationPresent(Multipart.class);
        boolean post = method.isAnnotationPresent(POST.class);
        MultipartBody.Builder multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        FormBody.Builder formBody = new FormBody.Builder();
        HttpUrl.Builder query = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        java.util.List<String[]> fields = new java.util.ArrayList<String[]>();
        for (int i = 0; i < annotations.length; i++) {
            // args is null when the method has no parameters.
            Object arg = args == null ? null : args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Host) {
                    // If several parameters carry @Host, the last one wins.
                    url = String.valueOf(arg);
                } else if (annotation instanceof Param && arg != null) {
                    String name = ((Param) annotation).value();
                    // Files reach the request only when the method has both @POST and @Multipart,
                    // because only that branch sends this builder.
                    if (arg instanceof File) {
                        File file = (File) arg;
                        multipartBody.addFormDataPart(name, file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    } else {
                        // Non-file values are sent as their string form; for example, an Integer 5
                        // becomes "5".
                        fields.add(new String[]{name, String.valueOf(arg)});
                    }
                }
            }
        }
        // Thrown from the proxy call itself, before any Call exists.
        if (url == null) {
            throw new IllegalArgumentException(method.getName() + " 没有 @Host 参数");
        }
        Request.Builder builder = new Request.Builder();
        // POST with @Multipart sends files first, then fields. POST alone sends the fields
        // URL-encoded. Anything else, including @Multipart without @POST, is a GET with the fields
        // in the query.
        if (post) {
            if (multipart) {
                for (String[] field : fields) {
                    multipartBody.addFormDataPart(field[0], field[1]);
                }
                builder.url(url).post(multipartBody.build());
            } else {
                for (String[] field : fields) {
                    formBody.add(field[0], field[1]);
                }
                builder.url(url).post(formBody.build());
            }
        } else {
            query = HttpUrl.parse(url).newBuilder();
            for (String[] field : fields) {
                query.addQueryParameter(field[0], field[1]);
            }
            builder.url(query.build()).get();
        }
        return builder.build();
    }
}
