// Stand-in school platform: one request handler; its return value becomes the envelope's "data".
package com.zenvoro.stub;

public interface Route {
    Object handle(Call call) throws Exception;
}
