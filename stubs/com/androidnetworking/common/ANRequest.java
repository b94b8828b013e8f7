/*
 * Stand-in for Fast Android Networking's request (see com.androidnetworking.AndroidNetworking): an
 * OkHttp request whose reply is read as a JSONObject or parsed with Gson; asynchronous replies are
 * handed to the listener on the main thread, as the library does.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds an OkHttp request and runs it on the client from AndroidNetworking.getClient, reading the
 * reply as a JSONObject or a Gson object. This stub always parses with a default Gson, whereas the
 * library parses through a parser factory that AndroidNetworking.setParserFactory can replace.
 */
public class ANRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** Turns a reply body into the type a listener takes; throws when it can't. */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /** Hands a parsed reply or an error to a listener. */
    private interface Delivery<T> {
        void deliver(T result, ANError error);
    }

    private final Request request;

    ANRequest(Request request) {
        this.request = request;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        enqueue(JSONObject::new, (result, error) -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onResponse(result);
            }
        });
    }

    public <T> void getAsObject(Class<T> objectClass, ParsedRequestListener<T> listener) {
        enqueue(body -> new Gson().fromJson(body, objectClass), (result, error) -> {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onResponse(result);
            }
        });
    }

    /** Blocking request: the reply parsed with Gson, or the error. */
    public <T> ANResponse<T> executeForObject(Class<T> objectClass) {
        try (Response response = AndroidNetworking.getClient().newCall(request).execute()) {
            return read(response, body -> new Gson().fromJson(body, objectClass));
        } catch (IOException e) {
            return new ANResponse<>(null, new ANError(e));
        }
    }

    private <T> void enqueue(Parser<T> parser, Delivery<T> delivery) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ANError error = new ANError(e);
                mainThread.post(() -> delivery.deliver(null, error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ANResponse<T> result;
                try (Response r = response) {
                    result = read(r, parser);
                } catch (IOException e) {
                    result = new ANResponse<>(null, new ANError(e));
                }
                ANResponse<T> reply = result;
                mainThread.post(() -> delivery.deliver(reply.getResult(), reply.getError()));
            }
        });
    }

    private static <T> ANResponse<T> read(Response response, Parser<T> parser) throws IOException {
        String body = response.body() == null ? "" : response.body().string();
        if (!response.isSuccessful()) {
            // The library's ANError returns the status and body through getErrorCode and
            // getErrorBody; this stub keeps them only in the message, as "HTTP <code>: <body>".
            return new ANResponse<>(null, new ANError(response.code(), body));
        }
        try {
            return new ANResponse<>(parser.parse(body), null);
        } catch (Exception e) {
            return new ANResponse<>(null, new ANError(e, "parseError"));
        }
    }

    public static class GetRequestBuilder {
        private final Request.Builder builder;

        public GetRequestBuilder(String url) {
            builder = new Request.Builder().url(url);
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(builder.get().build());
        }
    }

    public static class PostRequestBuilder {
        private final Request.Builder builder;
        private final FormBody.Builder form = new FormBody.Builder();
        private String json;

        public PostRequestBuilder(String url) {
            builder = new Request.Builder().url(url);
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            builder.addHeader(key, value);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject body) {
            json = body.toString();
            return this;
        }

        public PostRequestBuilder addJSONArrayBody(JSONArray body) {
            json = body.toString();
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            return this;
        }

        /** As in the library, a JSON body, when given, is sent instead of the body parameters. */
        public ANRequest build() {
            RequestBody body = json != null ? RequestBody.create(json, JSON) : form.build();
            return new ANRequest(builder.post(body).build());
        }
    }
}
