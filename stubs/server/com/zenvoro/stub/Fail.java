// Stand-in school platform: thrown by a route to answer {"code":code,"message":message,"data":null}.
package com.zenvoro.stub;

public class Fail extends RuntimeException {
    public final String code;

    public Fail(String code, String message) {
        super(message);
        this.code = code;
    }
}
